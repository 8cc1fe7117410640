/*
 * Holds a package name, version name and numeric version code as an immutable, record-style value.
 * equals, hashCode and toString each build the same three-element array inline, with versionCode
 * boxed as a Long. A field added later must go into all three arrays in matching order.
 */
package ru.quavilio.installtracker.model;

import java.util.Arrays;

import records.RecordBase;

public final class PackageInfo extends RecordBase {
    private final String packageName;
    private final String versionName;
    private final long versionCode;

    public PackageInfo(String packageName, String versionName, long versionCode) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equal = false;
        if (obj != null) {
            if (PackageInfo.class == obj.getClass()) {
                // Requires an exact class match. The boxed versionCode is compared through
                // Long.equals, and the two strings with a null-safe element equals.
                equal = Arrays.equals(new Object[]{this.packageName, this.versionName, Long.valueOf(this.versionCode)}, new Object[]{((PackageInfo) obj).packageName, ((PackageInfo) obj).versionName, Long.valueOf(((PackageInfo) obj).versionCode)});
            } else {
                equal = false;
            }
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        // Hashes the same three values that equals compares, so equal objects hash alike.
        return (Arrays.hashCode(new Object[]{this.packageName, this.versionName, Long.valueOf(this.versionCode)}) * 31) + PackageInfo.class.hashCode();
    }

    public String packageName() {
        return packageName;
    }

    @Override
    public final String toString() {
        Object[] values = new Object[]{this.packageName, this.versionName, Long.valueOf(this.versionCode)};
        // The three names line up by index with the values array built above.
        String[] fieldNames = "packageName;versionName;versionCode".length() == 0 ? new String[0] : "packageName;versionName;versionCode".split(";");
        StringBuilder sb = new StringBuilder("PackageInfo[");
        int i = 0;
        while (i < fieldNames.length) {
            sb.append(fieldNames[i]);
            sb.append("=");
            sb.append(values[i]);
            // Separators go only between pairs, giving PackageInfo[packageName=...,
            // versionName=..., versionCode=...].
            sb.append(i == fieldNames.length - 1 ? "" : ", ");
            i++;
        }
        sb.append("]");
        return sb.toString();
    }

    public long versionCode() {
        return versionCode;
    }

    public String versionName() {
        return versionName;
    }
}
