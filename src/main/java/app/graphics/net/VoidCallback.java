/*
 * Callback with no arguments and no result, invoked through run.
 */
package app.graphics.net;

public interface VoidCallback {
    void run();
}
