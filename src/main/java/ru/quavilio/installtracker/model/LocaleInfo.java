/*
 * Holds a locale code and display name as an immutable, record-style value. There is no shared
 * value array here: equals, hashCode and toString each build their own inline two-element array. A
 * new field must therefore be added to all three, in the same order.
 */
package ru.quavilio.installtracker.model;

import java.util.Arrays;

import records.RecordBase;

public final class LocaleInfo extends RecordBase {

    private final String code;
    private final String displayName;

    public LocaleInfo(String code, String displayName) {
        this.code = code;
        this.displayName = displayName;
    }

    public String code() {
        return code;
    }

    public String displayName() {
        return displayName;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equal = false;
        if (obj != null) {
            if (LocaleInfo.class == obj.getClass()) {
                // Requires an exact class match. Each field is compared with a null-safe equals,
                // so two null codes count as equal.
                equal = Arrays.equals(new Object[]{this.code, this.displayName}, new Object[]{((LocaleInfo) obj).code, ((LocaleInfo) obj).displayName});
            } else {
                equal = false;
            }
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, then mixes in the class hash.
        return (Arrays.hashCode(new Object[]{this.code, this.displayName}) * 31) + LocaleInfo.class.hashCode();
    }

    @Override
    public final String toString() {
        Object[] values = new Object[]{this.code, this.displayName};
        // The two names pair by index with the values array above.
        String[] fieldNames = "code;displayName".length() == 0 ? new String[0] : "code;displayName".split(";");
        StringBuilder sb = new StringBuilder("LocaleInfo[");
        int i = 0;
        while (i < fieldNames.length) {
            sb.append(fieldNames[i]);
            sb.append("=");
            sb.append(values[i]);
            // The result has the form LocaleInfo[code=..., displayName=...].
            sb.append(i == fieldNames.length - 1 ? "" : ", ");
            i++;
        }
        sb.append("]");
        return sb.toString();
    }
}
