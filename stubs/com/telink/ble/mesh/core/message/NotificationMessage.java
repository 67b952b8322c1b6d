/*
 * Stand-in for the Telink mesh SDK (not served by any registry here): a message that a mesh node sent.
 */
package com.telink.ble.mesh.core.message;

public class NotificationMessage {
    private final int src;
    private final byte[] params;

    public NotificationMessage(int src, byte[] params) {
        this.src = src;
        this.params = params;
    }

    public int getSrc() {
        return src;
    }

    public byte[] getParams() {
        return params;
    }
}
