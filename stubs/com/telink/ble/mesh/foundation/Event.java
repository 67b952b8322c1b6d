/*
 * Stand-in for the Telink mesh SDK (not served by any registry here): a mesh event of a type.
 */
package com.telink.ble.mesh.foundation;

public class Event<T> {
    private final T type;

    public Event(T type) {
        this.type = type;
    }

    public T getType() {
        return type;
    }
}
