/*
 * Darkens or tints a bitmap by multiplying each pixel's red, green and blue by fixed factors while
 * keeping alpha. The result is a new mutable ARGB_8888 copy, and the input is left unchanged.
 */
package app.graphics.net;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapTinter implements BitmapFilter {
    private final double redScale;
    private final double greenScale;
    private final double blueScale;
    /**
     * Uses a factor of 0.7 on all channels; for example, red 200 becomes 140.
     */
    public BitmapTinter() {
        this(0.7);
    }
    public BitmapTinter(double value) {
        this(value, value, value);
    }
    /**
     * Negative factors become 0. Factors above 1 are allowed and brighten, with channels capped at
     * 255 in apply.
     */
    public BitmapTinter(double redScale, double greenScale, double blueScale) {
        if (greenScale < 0) {
            greenScale = 0;
        }
        if (blueScale < 0) {
            blueScale = 0;
        }
        if (redScale < 0) {
            redScale = 0;
        }
        this.redScale = redScale;
        this.blueScale = blueScale;
        this.greenScale = greenScale;
    }

    @Override
    public Bitmap apply(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];

        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int a;
        int r, g, b;

        for (int i = pixels.length - 1; 0 <= i; --i) {
            a = Color.alpha(pixels[i]);

            r = Color.red(pixels[i]);
            g = Color.green(pixels[i]);
            b = Color.blue(pixels[i]);

            // The cast truncates; for example, 0.7 × 255 = 178.5 becomes 178.
            r = (int) (redScale * r);
            g = (int) (greenScale * g);
            b = (int) (blueScale * b);

            if (255 < r) {
                r = 255;
            }
            if (255 < g) {
                g = 255;
            }
            if (255 < b) {
                b = 255;
            }

            pixels[i] = Color.argb(a, r, g, b);
        }

        // The copy gives a writable ARGB_8888 bitmap to receive the scaled pixels.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        
        return result;
    }
}
