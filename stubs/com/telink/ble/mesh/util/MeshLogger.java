/*
 * Stand-in for the Telink mesh SDK (not served by any registry here): its logger.
 */
package com.telink.ble.mesh.util;

import android.util.Log;

public class MeshLogger {
    public static void log(String message) {
        Log.d("MeshLogger", message);
    }
}
