/*
 * Holds a URL string, two long values (clickTime and installTime) and a boolean flag as an
 * immutable, record-style value. The fields are declared in a different order from the
 * constructor. toValueArray follows the constructor order (url, clickTime, installTime, flag), and
 * that order drives equals, hashCode and toString.
 */
package ru.quavilio.installtracker.model;

import java.util.Arrays;

import records.RecordBase;

public final class ReferrerInfo extends RecordBase {
    private final long clickTime;
    private final boolean instantExperienceLaunched;
    private final long installTime;
    private final String url;

    public ReferrerInfo(String url, long clickTime, long installTime, boolean instantExperienceLaunched) {
        this.url = url;
        this.clickTime = clickTime;
        this.installTime = installTime;
        this.instantExperienceLaunched = instantExperienceLaunched;
    }

    public long clickTime() {
        return clickTime;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equal = false;
        if (obj != null) {
            if (ReferrerInfo.class == obj.getClass()) {
                // Requires an exact class match. The boxed longs and Boolean are compared by value
                // through their equals methods.
                equal = Arrays.equals(toValueArray(), ((ReferrerInfo) obj).toValueArray());
            } else {
                equal = false;
            }
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        // Uses the same array as equals, so equal instances share a hash.
        return (Arrays.hashCode(toValueArray()) * 31) + ReferrerInfo.class.hashCode();
    }

    public long installTime() {
        return installTime;
    }

    public boolean instantExperienceLaunched() {
        return instantExperienceLaunched;
    }

    public final Object[] toValueArray() {
        // The primitives are boxed so they fit an Object array. This order must stay aligned with
        // the names in toString.
        return new Object[]{this.url, Long.valueOf(this.clickTime), Long.valueOf(this.installTime), Boolean.valueOf(this.instantExperienceLaunched)};
    }

    @Override
    public final String toString() {
        Object[] values = toValueArray();
        // The four names pair by index with the toValueArray entries.
        String[] fieldNames = "url;clickTime;installTime;instantExperienceLaunched".length() == 0 ? new String[0] : "url;clickTime;installTime;instantExperienceLaunched".split(";");
        StringBuilder sb = new StringBuilder("ReferrerInfo[");
        int i = 0;
        while (i < fieldNames.length) {
            sb.append(fieldNames[i]);
            sb.append("=");
            sb.append(values[i]);
            // Omits the separator after the final pair, instantExperienceLaunched.
            sb.append(i == fieldNames.length - 1 ? "" : ", ");
            i++;
        }
        sb.append("]");
        return sb.toString();
    }

    public String url() {
        return url;
    }
}
