/*
 * Opens a URL in whatever app handles viewing it, and shows a localized alert when no such app
 * exists.
 */
package app.graphics.net;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class BrowserLauncher {

	/**
	 * Uses the activity from setActivity, which must be called first.
	 */
	public static void open(String url) {
		openUrl(url, activity);
	}

	public static void openUrl(String url, Activity activity) {
		Uri uri = Uri.parse(url);

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);

		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException exception) {
			final String errorKey = "error_no_browser";
			String title = Services.getLocaleStrings().getStringByName("title_" + errorKey);
			String message = Services.getLocaleStrings().getStringByName(errorKey);
			AlertPopup popup= new AlertPopup( "alert_" + errorKey, title, message );
			popup.setVisible( true );
		}
	}

	private static Activity activity;
	public static void setActivity( Activity activity ) {
		BrowserLauncher.activity = activity;
	}
}
