/*
 * Drawable resource id that SpinnerView uses as its background.
 */
package app.graphics.net;

public final class DrawableIds {
	public static final int SPINNER_BACKGROUND = R.drawable.spinner_background;
}
