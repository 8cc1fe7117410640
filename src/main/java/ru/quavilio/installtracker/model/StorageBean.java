/*
 * Immutable value type describing one storage volume. Equality, hashing and the text form are all
 * built from the single array that fieldValues returns, so its order must match the name list in
 * toString.
 */
package ru.quavilio.installtracker.model;

import java.util.Arrays;

import records.RecordBase;

public final class StorageBean extends RecordBase {

    private final String path;
    private final String mounted;
    private final boolean removable;
    private final long totalSize;
    private final long freeSize;

    public StorageBean(String path, String mounted, boolean removable, long totalSize, long freeSize) {
        this.path = path;
        this.mounted = mounted;
        this.removable = removable;
        this.totalSize = totalSize;
        this.freeSize = freeSize;
    }

    @Override
    public final boolean equals(Object obj) {
        // Only an object of exactly this class can match, so a subclass or any other type with the
        // same values is never equal, and null fails here too.
        if (obj != null && StorageBean.class == obj.getClass()) {
            return Arrays.equals(fieldValues(), ((StorageBean) obj).fieldValues());
        }
        return false;
    }

    public long freeSize() {
        return freeSize;
    }

    @Override
    public final int hashCode() {
        // Adding the class hash keeps hashCode consistent with equals, which also requires an
        // identical class.
        return 31 * Arrays.hashCode(fieldValues()) + getClass().hashCode();
    }

    public String mounted() {
        return mounted;
    }

    // Component values in declaration order, matching the names used by toString.
    public final Object[] fieldValues() {
        // A new array is built on each call, and the boolean and longs are boxed, so Arrays.equals
        // and Arrays.hashCode compare them by value.
        return new Object[]{path, mounted, removable, totalSize, freeSize};
    }

    public String path() {
        return path;
    }

    public boolean removable() {
        return removable;
    }

    @Override
    public final String toString() {
        Object[] values = fieldValues();
        String[] names = "path;mounted;removable;totalSize;freeSize".length() == 0
                ? new String[0]
                : "path;mounted;removable;totalSize;freeSize".split(";");

        StringBuilder result = new StringBuilder("StorageBean[");
        // Names and values are paired by index, so StorageBean("/x", "rw", true, 100, 40) prints
        // StorageBean[path=/x, mounted=rw, removable=true, totalSize=100, freeSize=40].
        for (int i = 0; i < names.length; i++) {
            result.append(names[i]).append("=").append(values[i]);
            if (i != names.length - 1) {
                result.append(", ");
            }
        }
        result.append("]");
        return result.toString();
    }

    public long totalSize() {
        return totalSize;
    }
}
