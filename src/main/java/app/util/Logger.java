/*
 * Writes error and warning lines to the Android log under one shared tag.
 */
package app.util;

import android.util.Log;

public class Logger {
	/**
	 * Null until setTag runs.
	 */
	private static String tag;
	public static void logError ( String message ) {
		Log.e( tag, message );
	}
	public static void setTag ( String s ) {
		tag= s;
	}
	public static void logWarning(String message) {
		Log.w(tag, message);
	}
}
