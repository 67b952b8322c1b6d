/*
 * Stand-in for the Telink mesh SDK's MeshService (not served by any registry here). This machine has no
 * radio: every message the app sends is kept, in order. The mesh and its targets are devices and the
 * stand-in answers nothing by itself; their side (a target's reply, the proxy's login or disconnect) is
 * played by whoever drives the app, through dispatchEvent to the app's event receiver.
 */
package com.telink.ble.mesh.foundation;

import android.content.Context;

import com.telink.ble.mesh.core.message.MeshMessage;
import com.telink.ble.mesh.foundation.parameter.AutoConnectParameters;
import com.telink.ble.mesh.util.MeshLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MeshService {
    private static final MeshService instance = new MeshService();
    private final List<MeshMessage> sentMessages = new CopyOnWriteArrayList<>();
    private EventHandler eventHandler;

    public static MeshService getInstance() {
        return instance;
    }

    /** Starts a new session for the app: its event receiver, and no message sent yet. */
    public void init(Context context, EventHandler eventHandler) {
        this.eventHandler = eventHandler;
        sentMessages.clear();
    }

    public boolean sendMeshMessage(MeshMessage meshMessage) {
        sentMessages.add(meshMessage);
        return true;
    }

    public List<MeshMessage> getSentMessages() {
        return sentMessages;
    }

    /** The proxy answers a connection with a login event, which comes through dispatchEvent. */
    public void autoConnect(AutoConnectParameters parameters) {
        // The SDK scans for and connects to a proxy node here, but this stub only logs, so nothing
        // is connected until a login event is dispatched.
        MeshLogger.log("auto connect requested");
    }

    /** The proxy's online status notifications; the stand-in's proxy has them off. */
    public boolean getOnlineStatus() {
        return false;
    }

    /** The mesh side: hands an event to the app's event receiver. */
    public void dispatchEvent(Event<String> event) {
        eventHandler.onEventHandle(event);
    }
}
