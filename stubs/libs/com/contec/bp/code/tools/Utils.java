/*
 * Stand-in for the Contec blood pressure SDK (a vendor jar no registry serves): the members this
 * project calls, written from its callers. The ABPM device itself is not rebuilt: a search reports the
 * paired "NIBP01" recorders, and a download from one fails with code 1, as with no recorder in reach.
 */
package com.contec.bp.code.tools;

/** Byte helpers. */
public class Utils {

    /** The bytes as upper-case hex pairs separated by spaces. */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(sb.length() == 0 ? "" : " ").append(String.format("%02X", b & 0xff));
        return sb.toString();
    }
}
