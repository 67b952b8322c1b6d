/*
 * Writes each byte as two uppercase hex digits with no separators, so bytes BB 01 give "BB01".
 */
package com.privavio.speedtestnew.units;

public class CommonUtils {
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
