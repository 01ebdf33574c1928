/*
 * Runs a filter on a tile's bitmap and wraps the result in a new tile that keeps the source tile's
 * display size.
 */
package app.graphics.net;

import android.graphics.Bitmap;

public final class BitmapFilterApplier
{
	public static BitmapTile applyFilter(BitmapTile source, BitmapFilter filter)
	{
		Bitmap bmp = filter.apply(source.getBitmap());
		BitmapTile rs = new BitmapTile(bmp);
		rs.withSize(source.getDisplayWidth(), source.getDisplayHeight());
		return rs;
	}
}
