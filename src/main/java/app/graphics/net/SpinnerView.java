/*
 * Dropdown widget wrapping an Android Spinner. The adapter is built on the calling thread, while
 * the Spinner itself is created, wired and attached on the UI thread. Each selection is passed to
 * the result listener as the item text and its position.
 */
package app.graphics.net;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class SpinnerView extends WidgetBase {
	protected ArrayAdapter< String > adapter;
	protected Spinner spinner;
	protected ResultListener listener;
	public SpinnerView() {
		this( LayoutIds.ITEM, LayoutIds.DROPDOWN_ITEM );
	}
	public SpinnerView( int itemResId, int dropDownItemResId ) {
		setPosition( -100, -100 );
		adapter= new ArrayAdapter< String >( Services.getRenderer().getContext(), itemResId );
		adapter.setDropDownViewResource( dropDownItemResId );
		// The spinner field stays null until this runnable runs, so getSpinner can return null
		// right after construction.
		Services.getRenderer().getActivity().runOnUiThread( new Runnable() {
			public void run() {
				spinner= new Spinner( Services.getRenderer().getContext() );
				spinner.setAdapter( adapter );
				spinner.setBackgroundResource( DrawableIds.SPINNER_BACKGROUND );
				spinner.setOnItemSelectedListener(
					new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected( AdapterView< ? > adapter, View view, int i, long l ) {
							// Selections are dropped while no listener is set.
							if ( SpinnerView.this.listener != null ) {
								SpinnerView.this.listener.onResult( ( String ) spinner.getSelectedItem(), spinner.getSelectedItemPosition() );
							}
						}
						@Override
						public void onNothingSelected( AdapterView< ? > adapterView ) {
						}
					}
				);
				attachView( SpinnerView.this.spinner );				
			}
		} );
	}
	public Spinner getSpinner() {
		return spinner;
	}
}
