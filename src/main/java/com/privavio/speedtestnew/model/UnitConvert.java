/*
 * Converts the phone's current UTC offset, daylight saving included, to quarter-hour steps;
 * UTC+5:45 gives 23.
 */
package com.privavio.speedtestnew.model;

import java.util.TimeZone;

public class UnitConvert {
    /**
     * The phone's time-zone offset from UTC in 15-minute steps, e.g. 32 for UTC+8.
     */
    public static int getZoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (15 * 60 * 1000);
    }
}
