/*
 * Stand-in for the Contec blood pressure SDK (a vendor jar no registry serves): the members this
 * project calls, written from its callers. The ABPM device itself is not rebuilt: a search reports the
 * paired "NIBP01" recorders, and a download from one fails with code 1, as with no recorder in reach.
 */
package com.contec.bp.code.base;

/** A recorder found by a search: its name and the advertisement record. */
public class ContecDevice {

    private final String name;
    private final byte[] record;

    public ContecDevice(String name, byte[] record) {
        this.name = name;
        this.record = record;
    }

    public String getName() {
        return name;
    }

    public byte[] getRecord() {
        return record;
    }
}
