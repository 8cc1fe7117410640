/*
 * Immutable aggregate of seven collected descriptions (referrer, package, locale, device, memory,
 * SIM and screen) that together form one tracking snapshot. It follows the same pattern as
 * StorageBean: equals, hashCode and toString all work from the array that fieldValues returns, so
 * that array's order must match the name list in toString.
 */
package ru.quavilio.installtracker.model;

import java.util.Arrays;

import records.RecordBase;

public final class TrackInfo extends RecordBase {

    private final ReferrerInfo referrer;
    private final PackageInfo packageInfo;
    private final LocaleInfo locale;
    private final DeviceInfo device;
    private final MemoryInfo memory;
    private final SimInfo sim;
    private final ScreenInfo screen;

    public TrackInfo(ReferrerInfo referrer, PackageInfo packageInfo, LocaleInfo locale, DeviceInfo device, MemoryInfo memory, SimInfo sim, ScreenInfo screen) {
        this.referrer = referrer;
        this.packageInfo = packageInfo;
        this.locale = locale;
        this.device = device;
        this.memory = memory;
        this.sim = sim;
        this.screen = screen;
    }

    public DeviceInfo device() {
        return device;
    }

    @Override
    public final boolean equals(Object obj) {
        // Only an object of exactly this class can match. Arrays.equals then compares each
        // component with that component's own equals, and a null component equals only null.
        if (obj != null && TrackInfo.class == obj.getClass()) {
            return Arrays.equals(fieldValues(), ((TrackInfo) obj).fieldValues());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each nested object contributes its own hashCode through Arrays.hashCode, and the class
        // hash is then added.
        return 31 * Arrays.hashCode(fieldValues()) + getClass().hashCode();
    }

    public LocaleInfo locale() {
        return locale;
    }

    public MemoryInfo memory() {
        return memory;
    }

    // Component values in declaration order, matching the names used by toString.
    public final Object[] fieldValues() {
        // This order is what toString relies on: the seventh name, screen, pairs with values[6].
        return new Object[]{referrer, packageInfo, locale, device, memory, sim, screen};
    }

    public PackageInfo packageInfo() {
        return packageInfo;
    }

    public ReferrerInfo referrer() {
        return referrer;
    }

    public ScreenInfo screen() {
        return screen;
    }

    public SimInfo sim() {
        return sim;
    }

    @Override
    public final String toString() {
        Object[] values = fieldValues();
        String[] names = "referrer;packageInfo;locale;device;memory;sim;screen".length() == 0
                ? new String[0]
                : "referrer;packageInfo;locale;device;memory;sim;screen".split(";");

        StringBuilder result = new StringBuilder("TrackInfo[");
        for (int i = 0; i < names.length; i++) {
            // Each component is appended through its own toString, and a null component prints as
            // null.
            result.append(names[i]).append("=").append(values[i]);
            if (i != names.length - 1) {
                result.append(", ");
            }
        }
        result.append("]");
        return result.toString();
    }
}
