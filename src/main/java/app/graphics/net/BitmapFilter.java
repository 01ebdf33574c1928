/*
 * Contract for a step that takes a bitmap and returns a transformed bitmap.
 */
package app.graphics.net;

import android.graphics.Bitmap;

public interface BitmapFilter
{
	Bitmap apply(Bitmap bmp);
}
