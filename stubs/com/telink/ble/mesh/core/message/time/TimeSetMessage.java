/*
 * Stand-in for the Telink mesh SDK (not served by any registry here): the Time Set message.
 */
package com.telink.ble.mesh.core.message.time;

import com.telink.ble.mesh.core.message.MeshMessage;

public class TimeSetMessage extends MeshMessage {
    public static final int OPCODE = 0x5C;
    public static final int STATUS_OPCODE = 0x5D;

    /**
     * Params: TAI seconds (5 bytes, little-endian), subsecond, uncertainty, TAI-UTC delta (2 bytes,
     * 0 here) and the zone offset in 15-minute steps, sent plus 64.
     */
    public static TimeSetMessage getSimple(int address, int appKeyIndex, long taiTime, int zoneOffset, int rspMax) {
        TimeSetMessage message = new TimeSetMessage();
        message.destinationAddress = address;
        message.appKeyIndex = appKeyIndex;
        message.opcode = OPCODE;
        byte[] params = new byte[10];
        for (int i = 0; i < 5; i++) {
            params[i] = (byte) (taiTime >> (8 * i));
        }
        params[9] = (byte) (zoneOffset + 64);
        message.params = params;
        message.responseOpcode = STATUS_OPCODE;
        message.responseMax = rspMax;
        return message;
    }

    /** Without an acknowledgement no Time Status reply is awaited. */
    public void setAck(boolean ack) {
        responseOpcode = ack ? STATUS_OPCODE : -1;
    }
}
