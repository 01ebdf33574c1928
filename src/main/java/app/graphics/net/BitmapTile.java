/*
 * Holds a bitmap, an optional cache key and an optional display size that can differ from the
 * bitmap's pixel size. The key ties a tile to the shared BitmapCache. scaledCopy derives a key for
 * each size, so scaled results can be reused. recycleIfUnused drops the bitmap reference only when
 * its key is no longer cached. Tiles built without a key never touch the cache.
 */
package app.graphics.net;

import android.graphics.Bitmap;

public class BitmapTile
{
	private int overrideHeight;

	private int overrideWidth;

	private int alpha = 255;

	private Bitmap bitmap;

	private String key;

	public BitmapTile(int resId)
	{
		// The key is the resource id as a decimal string, which scaledCopy extends with a size
		// suffix.
		this.key = "" + resId;
		this.bitmap = BitmapCache.getInstance().getBitmap(resId);
	}

	public BitmapTile(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	public BitmapTile(String key, Bitmap b)
	{
		this.key = key;
		this.bitmap = b;
	}

	private final String sizeSuffix(int width, int height)
	{
		// For example, 64 by 32 gives "_64_32", so key "42" becomes "42_64_32".
		return "_" + width + "_" + height;
	}

	public static void clearCache(String key)
	{

	}

	public int getAlpha()
	{
		return alpha;
	}

	public int getHeight()
	{
		return this.bitmap.getHeight();
	}

	public int getWidth()
	{
		return this.bitmap.getWidth();
	}

	public int getDisplayHeight()
	{

		// A zero override means no override, so the bitmap's own height is used until withSize
		// sets a non-zero value.
		return overrideHeight != 0 ? overrideHeight : bitmap.getHeight();
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	public BitmapTile scaledCopy(int width, int height)
	{
		// A tile without a key, such as a filter result, gives a copy without a key, never cached.
		String scaledKey = key == null ? null : key + sizeSuffix(width, height);
		BitmapCache cache = BitmapCache.getInstance();
		// A cache hit returns a new tile around the cached bitmap without scaling again.
		if (scaledKey != null && cache.contains(scaledKey))
		{
			return new BitmapTile(scaledKey, cache.get(scaledKey));
		}
		int w = this.bitmap.getWidth();
		int h = this.bitmap.getHeight();
		android.graphics.Matrix m = new android.graphics.Matrix();
		// Scale factors are target over source; for example, a 128 by 64 bitmap scaled to 64 by 32
		// gives 0.5 on both axes.
		float sx = (float) width / w;
		float sy = (float) height / h;
		m.postScale(sx, sy);

		Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);

		// The copy is stored only when caching is enabled; otherwise every call scales again.
		if (scaledKey != null && cache.isEnabled())
			cache.put(scaledKey, b);

		return new BitmapTile(scaledKey, b);
	}

	@Override
	public void finalize()
	{
		this.recycleIfUnused();
	}

	public int getDisplayWidth()
	{
		return this.overrideWidth != 0 ? overrideWidth : bitmap.getWidth();
	}

	public void recycleIfUnused()
	{
		if (bitmap == null)
			return;
		// Keyless tiles keep their bitmap, since no cache entry decides their lifetime.
		if (key == null)
			return;
		BitmapCache bc = BitmapCache.getInstance();
		// A cached bitmap stays referenced because the cache still shares it.
		if (bc.contains(key))
			return;
		bitmap = null;
	}

	public BitmapTile withSize(int width, int height)
	{
		this.overrideWidth = width;
		this.overrideHeight = height;
		// Returns this tile so the call can be chained after construction.
		return this;
	}

}
