/*
 * Receives one string and an integer code together in a single call.
 */
package app.graphics.net;

public interface ResultListener {
    void onResult(String param, int code);
}
