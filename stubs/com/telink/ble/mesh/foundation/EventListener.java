/*
 * Stand-in for the Telink mesh SDK (not served by any registry here): a listener of mesh events.
 */
package com.telink.ble.mesh.foundation;

public interface EventListener<T> {
    void performed(Event<T> event);
}
