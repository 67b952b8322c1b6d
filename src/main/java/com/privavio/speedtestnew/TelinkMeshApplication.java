/*
 * Application object that owns the single MeshInfo and routes mesh events. MeshService gets this
 * object as its EventHandler, and onEventHandle looks up the listeners filed under the event's
 * type string. Screens register with addEventListener and drop themselves with
 * removeEventListener, and this object's lock guards the map.
 */
package com.privavio.speedtestnew;

import android.app.Application;

import com.privavio.speedtestnew.model.MeshInfo;
import com.telink.ble.mesh.foundation.Event;
import com.telink.ble.mesh.foundation.EventHandler;
import com.telink.ble.mesh.foundation.EventListener;
import com.telink.ble.mesh.foundation.MeshService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the mesh and hands each mesh event that MeshService delivers to the listeners registered for
 * its type.
 */
public class TelinkMeshApplication extends Application implements EventHandler {
    private static TelinkMeshApplication mThis;
    private MeshInfo meshInfo;
    private final Map<String, List<EventListener<String>>> mEventListeners = new HashMap<>();

    public static TelinkMeshApplication getInstance() {
        return mThis;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // mThis and meshInfo are set before MeshService is initialised, so anything reached from
        // init can already call getInstance().getMeshInfo().
        mThis = this;
        meshInfo = new MeshInfo();
        MeshService.getInstance().init(this, this);
    }

    public MeshInfo getMeshInfo() {
        return meshInfo;
    }

    public synchronized void addEventListener(String eventType, EventListener<String> listener) {
        List<EventListener<String>> listeners = mEventListeners.get(eventType);
        if (listeners == null) {
            listeners = new ArrayList<>();
            mEventListeners.put(eventType, listeners);
        }
        // Duplicates are not checked, so a listener added twice for one type is called twice per
        // event.
        listeners.add(listener);
    }

    /**
     * 移除所有类型的监听
     */
    public synchronized void removeEventListener(EventListener<String> listener) {
        for (List<EventListener<String>> listeners : mEventListeners.values()) {
            // List.remove drops only the first occurrence in each list, and emptied lists stay in
            // the map.
            listeners.remove(listener);
        }
    }

    @Override
    public void onEventHandle(Event<String> event) {
        List<EventListener<String>> listeners;
        // A copy, so a listener may unregister while the event is handed on.
        synchronized (this) {
            List<EventListener<String>> registered = mEventListeners.get(event.getType());
            if (registered == null) {
                return;
            }
            listeners = new ArrayList<>(registered);
        }
        // Listeners run outside the lock, so a slow listener does not block other threads that are
        // registering.
        for (EventListener<String> listener : listeners) {
            listener.performed(event);
        }
    }
}
