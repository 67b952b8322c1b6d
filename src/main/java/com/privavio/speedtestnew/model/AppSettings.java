/*
 * A single process-wide flag, false at start, that any code can read or change.
 */
package com.privavio.speedtestnew.model;

public class AppSettings {
    //在线状态是否开启
    public static boolean ONLINE_STATUS_ENABLE = false;
}
