/*
 * Stores key-value settings in a private SharedPreferences file named after the given name plus
 * "_pref". Reads go straight to the stored data. Puts are collected in one lazily created editor
 * and written only when commit runs, so a value put but not committed is not returned by the
 * getters.
 */
package app.graphics.net;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrefsStore {

	private SharedPreferences prefs;

	private SharedPreferences.Editor editor;

	public PrefsStore(Context context, String name) {
		prefs = context.getSharedPreferences(name + "_pref", Context.MODE_PRIVATE);
	}

	/**
	 * Returns any stored type as text, so an int 5 gives "5"; a missing key gives null.
	 */
	public String getValueAsString(String key) {
		Object object = prefs.getAll().get(key);

		return (object == null ? null : object.toString());
	}

	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}
	
	public boolean getBoolean( String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}	

	/**
	 * A missing key gives the default, while a key holding a different type makes
	 * SharedPreferences throw ClassCastException.
	 */
	public int getInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}
	
	/**
	 * A null or empty prefix returns every key. The order follows the map's iteration and is not
	 * sorted.
	 */
	public String[] getKeysWithPrefix( String prefix ) {
		Map<String, ?> keys = prefs.getAll();
	    List< String > list= new ArrayList< String >();
	    for ( Map.Entry< String, ? > entry : keys.entrySet() ) {
            final String key= entry.getKey();
            if ( prefix != null && !prefix.equals( "" ) && !key.startsWith( prefix ) ) {
                continue;
            }
            list.add( key );
	    }
        String[] result= new String[ list.size() ];
        for ( int i= 0; i < result.length; i++ ) {
            result[ i ]= list.get( i );
        }
        return result;
    }
	

	public long getLong( String key, long defaultValue ) {
		return prefs.getLong(key, defaultValue);
	}
	
	public boolean isAvailable() {
		return true;
	}

	public void reset() {
		
	}

	/**
	 * Writes the batch synchronously and drops the editor, so the next put starts a new batch.
	 * With nothing put, it does nothing.
	 */
	public void commit() {
		if (editor != null) {
			editor.commit();

			editor = null;
		}
	}

	/**
	 * Each put reuses the pending editor or creates one, so several puts share one commit.
	 */
	public void putInt(String key, int value) {
		if (editor == null) {
			editor = prefs.edit();
		}
		editor.putInt(key, value);
	}
	public void putLong( String key, long value ) {
		if ( editor == null ) {
			editor = prefs.edit();
		}		
		editor.putLong(key, value );
	}	
	public void putString(String key, String value) {
		if (editor == null) {
			editor = prefs.edit();
		}
		editor.putString(key, value);
	}

	public void putBoolean( String key, boolean value ) {
		if ( editor == null ) {
			editor = prefs.edit();
		}		
		editor.putBoolean( key, value );
	}

}
