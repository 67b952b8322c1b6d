/*
 * Stand-in for the Telink mesh SDK (not served by any registry here): the app's receiver of mesh events,
 * handed to MeshService at start.
 */
package com.telink.ble.mesh.foundation;

public interface EventHandler {
    void onEventHandle(Event<String> event);
}
