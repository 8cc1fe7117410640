/*
 * Holds four long memory figures as an immutable snapshot. The fields are declared free-first, but
 * the constructor and toValueArray take totals before free values. That toValueArray order
 * (ramTotal, ramFree, storageTotal, storageFree) drives equals, hashCode and toString alike.
 */
package ru.quavilio.installtracker.model;

import java.util.Arrays;

import records.RecordBase;

public final class MemoryInfo extends RecordBase {
    /**
     * Declaration order has no effect on behaviour, because every comparison and printout goes
     * through toValueArray.
     */
    private final long ramFree;
    private final long ramTotal;
    private final long storageFree;
    private final long storageTotal;

    public MemoryInfo(long ramTotal, long ramFree, long storageTotal, long storageFree) {
        this.ramTotal = ramTotal;
        this.ramFree = ramFree;
        this.storageTotal = storageTotal;
        this.storageFree = storageFree;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equal = false;
        if (obj != null) {
            if (MemoryInfo.class == obj.getClass()) {
                // The values are boxed as Long, so Arrays.equals compares numbers through
                // Long.equals, not by reference.
                equal = Arrays.equals(toValueArray(), ((MemoryInfo) obj).toValueArray());
            } else {
                equal = false;
            }
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        // Hashes the boxed values, so equal numbers give equal hashes, and then adds the class
        // hash.
        return (Arrays.hashCode(toValueArray()) * 31) + MemoryInfo.class.hashCode();
    }

    public final Object[] toValueArray() {
        // Boxing lets the longs go into an Object array. The order must match the name list in
        // toString.
        return new Object[]{Long.valueOf(this.ramTotal), Long.valueOf(this.ramFree), Long.valueOf(this.storageTotal), Long.valueOf(this.storageFree)};
    }

    public long ramFree() {
        return ramFree;
    }

    public long ramTotal() {
        return ramTotal;
    }

    public long storageFree() {
        return storageFree;
    }

    public long storageTotal() {
        return storageTotal;
    }

    @Override
    public final String toString() {
        Object[] values = toValueArray();
        // Each of the four names is printed against the value at the same index.
        String[] fieldNames = "ramTotal;ramFree;storageTotal;storageFree".length() == 0 ? new String[0] : "ramTotal;ramFree;storageTotal;storageFree".split(";");
        StringBuilder sb = new StringBuilder("MemoryInfo[");
        int i = 0;
        while (i < fieldNames.length) {
            sb.append(fieldNames[i]);
            sb.append("=");
            sb.append(values[i]);
            sb.append(i == fieldNames.length - 1 ? "" : ", ");
            i++;
        }
        sb.append("]");
        return sb.toString();
    }
}
