/*
 * Shows a titled message dialog with a localized ok button. The dialog is built and shown on the
 * UI thread, and setVisible(false) dismisses the one shown last.
 */
package app.graphics.net;

import android.app.AlertDialog;

public class AlertPopup {
	private String title;
	private String message;
	
	private AlertDialog dialog;
	
	public AlertPopup ( String name, String title, String message ) {
		this( name, title, message, true );
	}
	
	public AlertPopup ( String name, String title, String message, boolean enabled ) {
		this.title= title;
		this.message= message;
	}
	
	public void setVisible ( boolean visible ) {
		if ( visible ) {
	        final String ok= Services.getLocaleStrings().getStringByName( "ok" );
	        Services.getRenderer().getActivity().runOnUiThread(
	        	new Runnable () {
		            public void run () {
		                dialog= new AlertDialog.Builder( Services.getRenderer().getActivity() )
		                	.setTitle( title )
		                	.setMessage( message )
		                	.setPositiveButton( ok, null )
		                	.show();
		            }
	        	}
	        );
		} else {
			// The dialog field is set inside the posted runnable, so it stays null until the UI
			// thread has run it.
			if (  dialog != null ) {
				dialog.dismiss();
			}
		}
	}
}
