package app.graphics.net;

import android.net.Uri;
import android.os.AsyncTask;

/**
 * Runs the HTTP call off the UI thread and ignores the builders passed in.
 */
class StringLoadTask extends AsyncTask<Uri.Builder, Void, String> {

	private HttpRequest loader;

	private SynchronizedCache<String, String> cache;

	private String text;

	public StringLoadTask(HttpRequest loader, SynchronizedCache<String, String> cache) {
		this.loader = loader;

		this.cache = cache;
	}

	@Override
	protected java.lang.String doInBackground(Uri.Builder... params) {
		// Posts with the cache when one was given; otherwise it performs a GET with text.
		return cache != null ? loader.post(cache) : loader.get(text);
	}
}
