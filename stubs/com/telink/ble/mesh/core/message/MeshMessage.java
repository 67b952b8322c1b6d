/*
 * Stand-in for the Telink mesh SDK (not served by any registry here): a mesh message as the app sets it
 * up; MeshService keeps it instead of sending it over a radio.
 */
package com.telink.ble.mesh.core.message;

public class MeshMessage {
    protected int destinationAddress;
    protected int appKeyIndex;
    protected int opcode;
    protected byte[] params;
    protected int responseOpcode = -1;
    protected int responseMax;
    protected int retryCnt;
    protected int ttl;
    protected int tidPosition = -1;

    public int getDestinationAddress() {
        return destinationAddress;
    }

    public void setDestinationAddress(int destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public int getOpcode() {
        return opcode;
    }

    public void setOpcode(int opcode) {
        this.opcode = opcode;
    }

    public byte[] getParams() {
        return params;
    }

    public void setParams(byte[] params) {
        this.params = params;
    }

    public void setResponseOpcode(int responseOpcode) {
        this.responseOpcode = responseOpcode;
    }

    public void setResponseMax(int responseMax) {
        this.responseMax = responseMax;
    }

    public void setRetryCnt(int retryCnt) {
        this.retryCnt = retryCnt;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public void setTidPosition(int tidPosition) {
        this.tidPosition = tidPosition;
    }
}
