/*
 * Converts a double to int by truncation toward zero, so -2.7 becomes -2.
 */
package app.graphics.net;

public abstract class NumberUtil {
    public static int toInt(double d) {
        return (int) d;
    }
}
