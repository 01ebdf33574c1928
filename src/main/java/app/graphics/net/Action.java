/*
 * Callback with one no-argument method that performs some work.
 */
package app.graphics.net;

public interface Action {
	public abstract void perform();
}
