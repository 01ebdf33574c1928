/*
 * Immutable wrapper around one packed Android ARGB int, built from separate channels and read back
 * per channel through Color. The constructors take red, green, blue and then alpha, while
 * Color.argb wants alpha first, so the order is swapped on the way in. equals and hashCode both
 * follow the packed value, so two instances with the same four channels are equal and hash alike.
 */
package app.graphics.net;

import android.graphics.Color;

public class ArgbColor {
    public static ArgbColor WHITE = new ArgbColor(255, 255, 255);
    public static ArgbColor BLACK = new ArgbColor(0, 0, 0);
    public static ArgbColor GRAY = new ArgbColor(128, 128, 128);
    public static ArgbColor DARK_GRAY;
    public static ArgbColor RED;
    public static ArgbColor YELLOW;
    public static ArgbColor ORANGE;
    private final int argb;

    static {
        new ArgbColor(192, 192, 192);
        DARK_GRAY = new ArgbColor(64, 64, 64);
        RED = new ArgbColor(255, 0, 0);
        YELLOW = new ArgbColor(255, 255, 0);
        new ArgbColor(0, 255, 0);
        new ArgbColor(0, 0, 255);
        ORANGE = new ArgbColor(255, 200, 0);
        new ArgbColor(255, 175, 175);
        new ArgbColor(0, 255, 255);
    }

    public ArgbColor(int red, int green, int blue) {
        argb = Color.argb(255, red, green, blue);
    }
    public ArgbColor(int red, int green, int blue, int alpha) {
        argb = Color.argb(alpha, red, green, blue);
    }
    /**
     * Scales each of red, green and blue by 0.7 with truncation and keeps alpha, so (200, 100, 1)
     * becomes (140, 70, 0); repeated calls approach black.
     */
    public ArgbColor darker() {
        int alpha = getAlpha();
        int red = getRed();
        int green = getGreen();
        int blue = getBlue();
        return new ArgbColor(Math.max((int) (0.7 * red), 0), Math.max((int) (0.7 * green), 0), Math.max((int) (0.7 * blue), 0), alpha);
    }
    public int getAlpha() {
        return Color.alpha(argb);
    }
    public int getBlue() {
        return Color.blue(argb);
    }
    public int getArgb() {
        return argb;
    }
    public int getGreen() {
        return Color.green(argb);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof ArgbColor)) {
            return false;
        }
        ArgbColor other = (ArgbColor) obj;
        // Comparing all four channels amounts to comparing the packed int, which keeps equals
        // consistent with hashCode.
        return Color.red(argb) == Color.red(other.argb) && Color.green(argb) == Color.green(other.argb) && Color.blue(argb) == Color.blue(other.argb) && Color.alpha(argb) == Color.alpha(other.argb);
    }

    @Override
    public int hashCode() {
        return argb;
    }
    public int getRed() {
        return Color.red(argb);
    }
}
