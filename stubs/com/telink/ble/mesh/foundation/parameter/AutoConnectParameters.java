/*
 * Stand-in for the Telink mesh SDK (not served by any registry here): the parameters of an automatic
 * connection to the mesh, all at their defaults.
 */
package com.telink.ble.mesh.foundation.parameter;

public class AutoConnectParameters {
}
