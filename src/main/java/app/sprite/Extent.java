/*
 * A size source reporting zero width and height, which subclasses can override.
 */
package app.sprite;

public class Extent {
    public double getWidth() {
        return 0;
    }

    public double getHeight() {
        return 0;
    }
}
