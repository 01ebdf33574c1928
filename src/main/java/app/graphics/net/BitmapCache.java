/*
 * Holds decoded bitmaps by string key, loading resource images on demand and caching them under
 * their id as text. The state is static and shared by the single instance, so init must run first
 * to create the maps and set the Resources. recycleAll frees every stored bitmap and empties both
 * maps.
 */
package app.graphics.net;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class BitmapCache {
	private static BitmapCache instance;

	/**
	 * Keyed by caller strings or by resource ids turned into text; for example, id 42 is stored as
	 * "42".
	 */
	private static Map<String, Bitmap> bitmaps;

	private static Map<String, Bitmap[][]> bitmapGrids;

	/**
	 * Recycles each non-null single bitmap and every cell of each stored grid, then clears both
	 * maps. A bitmap obtained from the cache earlier must not be drawn afterwards.
	 */
	public static void recycleAll() {
		Bitmap bitmap;

		Iterator<Bitmap> bIterator = bitmaps.values().iterator();

		while (bIterator.hasNext()) {
			bitmap = bIterator.next();

			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		
		bitmaps.clear();
		
		Bitmap[][] grid;

		Iterator<Bitmap[][]> gIterator = bitmapGrids.values().iterator();

		while (gIterator.hasNext()) {
			grid = gIterator.next();

			if (grid != null) {
				for (int i = grid.length - 1; 0 <= i; --i) {	
					for (int n = grid[i].length - 1; 0 <= n; --n) {
						grid[i][n].recycle();
					}
				}
			}
		}

		bitmapGrids.clear();
	}

	public static BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}

		return instance;
	}

	/**
	 * Replaces the maps, the Resources and the instance. Instances obtained before this call still
	 * work because they read the static state.
	 */
	public static void init(Resources newResources) {
		bitmaps = new HashMap<String, Bitmap>();

		bitmapGrids = new HashMap<String, Bitmap[][]>();

		recycleAll();

		resources = newResources;

		instance = new BitmapCache();
	}

	private boolean enabled = true;

	private BitmapCache() {
	}

	public void put(String key, Bitmap entry) {
		bitmaps.put(key, entry);
	}

	public Bitmap get(String key) {
		return bitmaps.get(key);
	}

	public boolean contains(String key) {
		return bitmaps.containsKey(key) || bitmapGrids.containsKey(key);
	}

	public boolean isEnabled() {
		return enabled;
	}

	private static Resources resources;

	public Bitmap getBitmap(int id) {
		return loadBitmap(id, enabled);
	}

	public Bitmap loadBitmap(int id, boolean cache) {
		// With caching on, a key that is present is returned as is, even when the stored value is
		// null from an earlier failed decode.
		if (cache && bitmaps.containsKey(id + "")) {
			return bitmaps.get(id + "");
		}

		final BitmapFactory.Options options = new BitmapFactory.Options();

		// Turns off density scaling, so the bitmap keeps the pixel size of the source image.
		options.inScaled = false;

		Bitmap bitmap = BitmapFactory.decodeResource(resources, id, options);

		// When decodeResource yields null, the same id is opened as a raw stream and decoded
		// again.
		if (bitmap == null) {
			try (java.io.InputStream in = resources.openRawResource(id)) {
				bitmap = BitmapFactory.decodeStream(in, null, options);
			} catch (java.io.IOException e) {
				// only the close can fail here, after the bitmap was decoded
			}
		}

		// The result is stored even when null, so a failed id is not retried while caching is on.
		if (cache) {
			bitmaps.put(id + "", bitmap);
		}

		return bitmap;
	}
}
