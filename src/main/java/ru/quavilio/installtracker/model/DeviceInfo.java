/*
 * Holds five device description strings as an immutable, record-style value whose accessors are
 * named after the fields. toValueArray fixes one field order, and equals, hashCode and toString
 * all build on it, so comparing, hashing and printing stay consistent.
 */
package ru.quavilio.installtracker.model;

import java.util.Arrays;

import records.RecordBase;

public final class DeviceInfo extends RecordBase {
    private final String manufacturer;
    private final String model;
    private final String buildVersionSdk;
    private final String buildVersionRelease;
    private final String deviceType;

    public DeviceInfo(String manufacturer, String model, String buildVersionSdk, String buildVersionRelease, String deviceType) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.buildVersionSdk = buildVersionSdk;
        this.buildVersionRelease = buildVersionRelease;
        this.deviceType = deviceType;
    }

    public String buildVersionRelease() {
        return buildVersionRelease;
    }

    public String buildVersionSdk() {
        return buildVersionSdk;
    }

    public String deviceType() {
        return deviceType;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equal = false;
        if (obj != null) {
            // Only an exact DeviceInfo class match can be equal. Arrays.equals then compares the
            // fields pairwise and treats two nulls as equal.
            if (DeviceInfo.class == obj.getClass()) {
                equal = Arrays.equals(toValueArray(), ((DeviceInfo) obj).toValueArray());
            } else {
                equal = false;
            }
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        // Equal objects produce equal arrays and share the class hash, so this stays consistent
        // with equals.
        return (Arrays.hashCode(toValueArray()) * 31) + DeviceInfo.class.hashCode();
    }

    public String manufacturer() {
        return manufacturer;
    }

    public String model() {
        return model;
    }

    /**
     * Position matters here: toString pairs these values with its name list by index.
     */
    public final Object[] toValueArray() {
        return new Object[]{this.manufacturer, this.model, this.buildVersionSdk, this.buildVersionRelease, this.deviceType};
    }

    @Override
    public final String toString() {
        Object[] values = toValueArray();
        // The five names split on semicolons line up one-to-one with the toValueArray entries.
        String[] fieldNames = "manufacturer;model;buildVersionSdk;buildVersionRelease;deviceType".length() == 0 ? new String[0] : "manufacturer;model;buildVersionSdk;buildVersionRelease;deviceType".split(";");
        StringBuilder sb = new StringBuilder("DeviceInfo[");
        int i = 0;
        while (i < fieldNames.length) {
            sb.append(fieldNames[i]);
            sb.append("=");
            sb.append(values[i]);
            // No separator is added after the last pair, giving DeviceInfo[manufacturer=..., ...,
            // deviceType=...].
            sb.append(i == fieldNames.length - 1 ? "" : ", ");
            i++;
        }
        sb.append("]");
        return sb.toString();
    }
}
