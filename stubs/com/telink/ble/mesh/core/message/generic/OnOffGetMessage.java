/*
 * Stand-in for the Telink mesh SDK (not served by any registry here): the Generic OnOff Get message.
 */
package com.telink.ble.mesh.core.message.generic;

import com.telink.ble.mesh.core.message.MeshMessage;

public class OnOffGetMessage extends MeshMessage {
    public static final int OPCODE = 0x8201;
    public static final int STATUS_OPCODE = 0x8204;

    public static OnOffGetMessage getSimple(int address, int appKeyIndex, int rspMax) {
        OnOffGetMessage message = new OnOffGetMessage();
        message.destinationAddress = address;
        message.appKeyIndex = appKeyIndex;
        message.opcode = OPCODE;
        message.params = new byte[0];
        message.responseOpcode = STATUS_OPCODE;
        message.responseMax = rspMax;
        return message;
    }
}
