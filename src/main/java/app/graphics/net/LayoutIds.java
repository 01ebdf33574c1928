/*
 * Layout resource ids that SpinnerView uses for its items and dropdown rows.
 */
package app.graphics.net;

public final class LayoutIds {
	public static final int DROPDOWN_ITEM= R.layout.spinner_item;
	public static final int ITEM= 2131427361;
}
