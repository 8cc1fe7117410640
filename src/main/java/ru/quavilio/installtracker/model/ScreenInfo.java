/*
 * Holds nine screen measurements (pixel, dp and double sizes plus two strings) as an immutable,
 * record-style value. Its formatting helpers render them as text. The helpers use Locale.ENGLISH,
 * so decimals always use a dot whatever the device locale. toValueArray follows constructor order,
 * and that order drives equals, hashCode and toString.
 */
package ru.quavilio.installtracker.model;

import java.util.Arrays;
import java.util.Locale;

import records.RecordBase;

public final class ScreenInfo extends RecordBase {
    private final String aspectRatio;
    private final String density;
    private final double diagonal;
    private final double dimensionHeight;
    private final double dimensionWidth;
    private final float heightDp;
    private final int heightPx;
    private final float widthDp;
    private final int widthPx;

    public ScreenInfo(int widthPx, int heightPx, float widthDp, float heightDp, double diagonal, double dimensionWidth, double dimensionHeight, String aspectRatio, String density) {
        this.widthPx = widthPx;
        this.heightPx = heightPx;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        this.diagonal = diagonal;
        this.dimensionWidth = dimensionWidth;
        this.dimensionHeight = dimensionHeight;
        this.aspectRatio = aspectRatio;
        this.density = density;
    }

    public String aspectRatio() {
        return aspectRatio;
    }

    public String density() {
        return density;
    }

    public double diagonal() {
        return diagonal;
    }

    public double dimensionHeight() {
        return dimensionHeight;
    }

    public double dimensionWidth() {
        return dimensionWidth;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean equal = false;
        if (obj != null) {
            if (ScreenInfo.class == obj.getClass()) {
                // The float and double fields are boxed, so Float.equals and Double.equals apply.
                // Under those rules NaN equals NaN, and 0.0 differs from -0.0.
                equal = Arrays.equals(toValueArray(), ((ScreenInfo) obj).toValueArray());
            } else {
                equal = false;
            }
        }
        return equal;
    }

    public String getFormattedDiagonal() {
        // Rounds to two decimals, so a diagonal of 6.4049 becomes "6.40".
        return String.format(Locale.ENGLISH, "%.2f", this.diagonal);
    }

    public String getFormattedResolutionDp() {
        // Prints height first, rounded to whole numbers. For example, heightDp 800.4 and widthDp
        // 360 give "800x360".
        return String.format(Locale.ENGLISH, "%.0fx%.0f", this.heightDp, this.widthDp);
    }

    public String getFormattedResolutionPx() {
        Locale locale = Locale.ENGLISH;
        // Joins the two ints with an "x", height first. For example, heightPx 2400 and widthPx
        // 1080 give "2400x1080".
        return this.heightPx + "x" + this.widthPx;
    }

    public String getFormattedScreenDimensions() {
        // Uses two decimals and height first, the same as the diagonal format. For example, 5.678
        // by 2.5 gives "5.68x2.50".
        return String.format(Locale.ENGLISH, "%.2fx%.2f", this.dimensionHeight, this.dimensionWidth);
    }

    @Override
    public final int hashCode() {
        // Hashes the boxed field array, matching equals, and then mixes in the class hash.
        return (Arrays.hashCode(toValueArray()) * 31) + ScreenInfo.class.hashCode();
    }

    public float heightDp() {
        return heightDp;
    }

    public int heightPx() {
        return heightPx;
    }

    public final Object[] toValueArray() {
        // The nine entries must keep this exact order, because toString pairs them by index with
        // its name list.
        return new Object[]{Integer.valueOf(this.widthPx), Integer.valueOf(this.heightPx), Float.valueOf(this.widthDp), Float.valueOf(this.heightDp), Double.valueOf(this.diagonal), Double.valueOf(this.dimensionWidth), Double.valueOf(this.dimensionHeight), this.aspectRatio, this.density};
    }

    @Override
    public final String toString() {
        Object[] values = toValueArray();
        // Splitting yields nine names, one for each toValueArray slot.
        String[] fieldNames = "widthPx;heightPx;widthDp;heightDp;diagonal;dimensionWidth;dimensionHeight;aspectRatio;density".length() == 0 ? new String[0] : "widthPx;heightPx;widthDp;heightDp;diagonal;dimensionWidth;dimensionHeight;aspectRatio;density".split(";");
        StringBuilder sb = new StringBuilder("ScreenInfo[");
        int i = 0;
        while (i < fieldNames.length) {
            sb.append(fieldNames[i]);
            sb.append("=");
            sb.append(values[i]);
            // Leaves out the separator after the last pair, density.
            sb.append(i == fieldNames.length - 1 ? "" : ", ");
            i++;
        }
        sb.append("]");
        return sb.toString();
    }

    public float widthDp() {
        return widthDp;
    }

    public int widthPx() {
        return widthPx;
    }
}
