package app.graphics.net;

import android.net.Uri;
import android.os.AsyncTask;

/**
 * Runs the HTTP call off the UI thread and ignores the builders passed in.
 */
class StringLoadTask extends AsyncTask<Uri.Builder, Void, String> {

	private HttpRequest loader;

	private SynchronizedCache<String, String> postParams;

	private String text;

	public StringLoadTask(HttpRequest loader, SynchronizedCache<String, String> postParams) {
		this.loader = loader;

		this.postParams = postParams;
	}

	@Override
	protected java.lang.String doInBackground(Uri.Builder... params) {
		// Posts the parameters when they were given; otherwise it performs a GET with text.
		return postParams != null ? loader.post(postParams) : loader.get(text);
	}
}
