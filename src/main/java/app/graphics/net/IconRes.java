package app.graphics.net;

/**
 * Image resource ids of the engine's own buttons.
 */
public final class IconRes {
	public static final int PAUSE = R.raw.pause;
	public static final int PAUSE_PRESSED = R.raw.pause_pressed;
	public static final int CHECKED = R.raw.check_on;
	public static final int UNCHECKED = R.raw.check_off;
}
