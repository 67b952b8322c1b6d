/*
 * Stand-in for the BLE helper's Peripheral (com.eleven.app.bluetoothlehelper, not served by any registry
 * here): the connected chronograph. The app registers one callback and asks to connect; this machine has
 * no radio, so what the app writes is kept in order. The chronograph is a device: its side (connect,
 * disconnect, bytes sent to the app) is played through deviceConnected, deviceDisconnected and deviceSends.
 */
package com.eleven.app.bluetoothlehelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Peripheral {
    public interface Callback {
        void onConnected(Peripheral peripheral);

        void onDisconnected(Peripheral peripheral);

        void onReceived(Peripheral peripheral, byte[] data);
    }

    private final List<byte[]> written = new CopyOnWriteArrayList<>();
    private Callback callback;
    private volatile boolean connected;

    /** Registers the app's callback and asks the device to connect. */
    public void connect(Callback callback) {
        this.callback = callback;
    }

    public boolean isConnected() {
        return connected;
    }

    /** A write with no connection goes nowhere. */
    public void write(byte[] data) {
        if (connected) {
            written.add(data.clone());
        }
    }

    public List<byte[]> getWritten() {
        return written;
    }

    public void deviceConnected() {
        connected = true;
        callback.onConnected(this);
    }

    public void deviceDisconnected() {
        connected = false;
        callback.onDisconnected(this);
    }

    public void deviceSends(byte[] data) {
        callback.onReceived(this, data);
    }
}
