/*
 * Callback receiving a single string value, as used by the renderer's connection check.
 */
package app.graphics.net;

public interface StringCallback {
	public abstract void onValue(String value);
}
