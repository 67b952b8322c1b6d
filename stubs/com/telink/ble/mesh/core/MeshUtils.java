/*
 * Stand-in for the Telink mesh SDK (not served by any registry here): only the members the app calls.
 */
package com.telink.ble.mesh.core;

public class MeshUtils {
    /** 2000-01-01 00:00:00 in seconds of the Unix clock. */
    private static final long MESH_EPOCH_SECONDS = 946684800L;

    /** Mesh time: seconds since 2000-01-01, computed from the clock (leap seconds not counted). */
    public static long getTaiTime() {
        return System.currentTimeMillis() / 1000 - MESH_EPOCH_SECONDS;
    }
}
