/*
 * Holds an operator name and connection type as an immutable, record-style pair of strings. The
 * constructor takes operatorName first. equals, hashCode and toString each build their own inline
 * array in that same order, even though the fields are declared the other way round.
 */
package ru.quavilio.installtracker.model;

import java.util.Arrays;

import records.RecordBase;

public final class SimInfo extends RecordBase {

    private final String connectionType;
    private final String operatorName;

    public SimInfo(String operatorName, String connectionType) {
        this.operatorName = operatorName;
        this.connectionType = connectionType;
    }

    public String connectionType() {
        return connectionType;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equal = false;
        if (obj != null) {
            if (SimInfo.class == obj.getClass()) {
                // Requires an exact class match. Both strings are compared with a null-safe
                // element equals, so two null values count as equal.
                equal = Arrays.equals(new Object[]{this.operatorName, this.connectionType}, new Object[]{((SimInfo) obj).operatorName, ((SimInfo) obj).connectionType});
            } else {
                equal = false;
            }
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        // Hashes the same two strings that equals compares, then adds the class hash.
        return (Arrays.hashCode(new Object[]{this.operatorName, this.connectionType}) * 31) + SimInfo.class.hashCode();
    }

    public String operatorName() {
        return operatorName;
    }

    @Override
    public final String toString() {
        Object[] values = new Object[]{this.operatorName, this.connectionType};
        // The names pair by index with the values array built just above.
        String[] fieldNames = "operatorName;connectionType".length() == 0 ? new String[0] : "operatorName;connectionType".split(";");
        StringBuilder sb = new StringBuilder("SimInfo[");
        int i = 0;
        while (i < fieldNames.length) {
            sb.append(fieldNames[i]);
            sb.append("=");
            sb.append(values[i]);
            // The result has the form SimInfo[operatorName=..., connectionType=...].
            sb.append(i == fieldNames.length - 1 ? "" : ", ");
            i++;
        }
        sb.append("]");
        return sb.toString();
    }
}
