/*
 * Sends text requests over HTTP or HTTPS and returns the last line of the response body. setUrl
 * splits a URL into the protocol, host, port and path fields that get, post and postAsync reuse,
 * while doGet and doPost take those parts as arguments. Each request also hands its result, or
 * null on any failure, to the stored listener before returning; that listener is set only by the
 * async entry points and then kept for later calls. The two static helpers map numeric result
 * codes to localized error and hint strings.
 */
package app.graphics.net;

import android.net.Uri;

import app.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequest {
    private StringCallback listener;
    private String responseEncoding = "UTF-8";
    private String protocol;
    private String host;
    private int port;
    private String path;
    private String requestEncoding = "UTF-8";

    /**
     * Maps a result code to a message id and resolves it; only 0, -1 to -10, -50 to -55, -80 to
     * -83, -98 and -99 have messages, and any other code, such as 1 or -11, returns an empty
     * string without a lookup.
     */
    public static String getErrorMessage(int code) {
        StringResolver strings = Services.getGameStrings();
        int message;
        if (code == -99) {
            message = MessageCodes.MESSAGE_MINUS_99;
        } else if (code == -98) {
            message = MessageCodes.MESSAGE_MINUS_98;
        } else if (code == -83) {
            message = MessageCodes.MESSAGE_MINUS_83;
        } else if (code == -82) {
            message = MessageCodes.MESSAGE_MINUS_82;
        } else if (code == -81) {
            message = MessageCodes.MESSAGE_MINUS_81;
        } else if (code == -80) {
            message = MessageCodes.MESSAGE_MINUS_80;
        } else if (code == -55) {
            message = MessageCodes.MESSAGE_MINUS_55;
        } else if (code == -54) {
            message = MessageCodes.MESSAGE_MINUS_54;
        } else if (code == -53) {
            message = MessageCodes.MESSAGE_MINUS_53;
        } else if (code == -52) {
            message = MessageCodes.MESSAGE_MINUS_52;
        } else if (code == -51) {
            message = MessageCodes.MESSAGE_MINUS_51;
        } else if (code == -50) {
            message = MessageCodes.MESSAGE_MINUS_50;
        } else if (code == -10) {
            message = MessageCodes.MESSAGE_MINUS_10;
        } else if (code == -9) {
            message = MessageCodes.MESSAGE_MINUS_9;
        } else if (code == -8) {
            message = MessageCodes.MESSAGE_MINUS_8;
        } else if (code == -7) {
            message = MessageCodes.MESSAGE_MINUS_7;
        } else if (code == -6) {
            message = MessageCodes.MESSAGE_MINUS_6;
        } else if (code == -5) {
            message = MessageCodes.MESSAGE_MINUS_5;
        } else if (code == -4) {
            message = MessageCodes.MESSAGE_MINUS_4;
        } else if (code == -3) {
            message = MessageCodes.MESSAGE_MINUS_3;
        } else if (code == -2) {
            message = MessageCodes.MESSAGE_MINUS_2;
        } else if (code == -1) {
            message = MessageCodes.MESSAGE_MINUS_1;
        } else if (code == 0) {
            message = MessageCodes.MESSAGE_0;
        } else {
            return "";
        }
        return strings.getString(message);
    }

    /**
     * Covers the same codes as getErrorMessage but resolves the matching hint id; unknown codes
     * give an empty string.
     */
    public static String getHintMessage(int code) {
        StringResolver strings = Services.getGameStrings();

        int message;
        if (code == -99) {
            message = MessageCodes.HINT_MINUS_99;
        } else if (code == -98) {
            message = MessageCodes.HINT_MINUS_98;
        } else if (code == -83) {
            message = MessageCodes.HINT_MINUS_83;
        } else if (code == -82) {
            message = MessageCodes.HINT_MINUS_82;
        } else if (code == -81) {
            message = MessageCodes.HINT_MINUS_81;
        } else if (code == -80) {
            message = MessageCodes.HINT_MINUS_80;
        } else if (code == -55) {
            message = MessageCodes.HINT_MINUS_55;
        } else if (code == -54) {
            message = MessageCodes.HINT_MINUS_54;
        } else if (code == -53) {
            message = MessageCodes.HINT_MINUS_53;
        } else if (code == -52) {
            message = MessageCodes.HINT_MINUS_52;
        } else if (code == -51) {
            message = MessageCodes.HINT_MINUS_51;
        } else if (code == -50) {
            message = MessageCodes.HINT_MINUS_50;
        } else if (code == -10) {
            message = MessageCodes.HINT_MINUS_10;
        } else if (code == -9) {
            message = MessageCodes.HINT_MINUS_9;
        } else if (code == -8) {
            message = MessageCodes.HINT_MINUS_8;
        } else if (code == -7) {
            message = MessageCodes.HINT_MINUS_7;
        } else if (code == -6) {
            message = MessageCodes.HINT_MINUS_6;
        } else if (code == -5) {
            message = MessageCodes.HINT_MINUS_5;
        } else if (code == -4) {
            message = MessageCodes.HINT_MINUS_4;
        } else if (code == -3) {
            message = MessageCodes.HINT_MINUS_3;
        } else if (code == -2) {
            message = MessageCodes.HINT_MINUS_2;
        } else if (code == -1) {
            message = MessageCodes.HINT_MINUS_1;
        } else if (code == 0) {
            message = MessageCodes.HINT_0;
        } else {
            return "";
        }
        return strings.getString(message);
    }

    /**
     * Uses the parts stored by setUrl; before a successful setUrl the protocol is null, so the
     * call fails and returns null.
     */
    public String get(String params) {
        return doGet(host, protocol, port, path, params);
    }

    /**
     * Sends params as a plain-text request body and returns the last response line, or null when
     * the body is empty, the connection fails or reading breaks off; the same value goes to the
     * listener before returning. Because output is enabled and a body is written,
     * HttpURLConnection sends this request as a POST.
     */
    public String doGet(String host, String protocol, int port, String path, String params) {
        String responseEncoding = this.responseEncoding;
        String requestEncoding = this.requestEncoding;
        BufferedReader bfReader = null;
        PrintWriter printer = null;

        String result = null;
        try {
            URL url = new URL(protocol, host, port, path);
            url.openConnection();

            URLConnection urlConnection;
            // The https check only picks the TLS connection type; both are then driven through the
            // same URLConnection calls.
            if (protocol.startsWith("https")) {
                urlConnection = (HttpsURLConnection) url.openConnection();
            } else {
                urlConnection = (HttpURLConnection) url.openConnection();
            }

            urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestProperty("Content-type", "text/plain");
            // A null requestEncoding falls back to the platform default charset for the body.
            if (requestEncoding == null) {
                printer = new PrintWriter(urlConnection.getOutputStream());
            } else {
                printer = new PrintWriter(new OutputStreamWriter(urlConnection.getOutputStream(), requestEncoding));
            }
            // The body must be fully written and closed before getInputStream, which sends the
            // request and waits for the reply; an HTTP error status makes getInputStream throw,
            // which ends in the outer catch.
            printer.print(params);
            printer.flush();
            printer.close();

            if (responseEncoding == null) {
                bfReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            } else {
                bfReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), responseEncoding));
            }
            // Cleared so the finally block does not close the already closed writer a second time.
            printer = null;

            try {
                // the last line of the response is the result
                String line;
                // Each line overwrites the previous one, so an empty body leaves result null.
                while ((line = bfReader.readLine()) != null) {
                    result = line;
                }

                bfReader.close();
                // Nulling the reader tells the finally block it is already closed.
                bfReader = null;
            } catch (Exception e) {
                Logger.logError("Error occurred while connecting URL and read lines.");
                // A body cut off while reading is a failure, not a result.
                result = null;
            }

            // The listener is called on the calling thread and also receives a null result.
            StringCallback callback = this.listener;
            if (callback != null) {
                callback.onValue(result);
            }
        } catch (Exception e) {
            // Failures outside the read loop, such as a malformed URL or an HTTP error status,
            // report null to both the listener and the caller.
            Logger.logError("Error occurred while connecting URL.");
            StringCallback callback = this.listener;
            if (callback != null) {
                callback.onValue(null);
            }
            result = null;
        } finally {
            // Close errors are swallowed so they cannot replace the result already computed.
            if (bfReader != null) {
                try {
                    bfReader.close();
                } catch (IOException closeError) {
                }
            }

            if (printer != null) {
                printer.close();
            }
        }

        return result;
    }

    /**
     * Posts params as a form-encoded body and returns the last response line, or null on failure,
     * also passing it to the listener. requestEncoding is not used here; values are always
     * percent-encoded as UTF-8.
     */
    public String doPost(String host, String protocol, int port, String path, SynchronizedCache<String, String> params) {
        BufferedReader bfReader = null;
        OutputStream out = null;
        String result = null;

        try {
            StringBuffer stringBuffer = new StringBuffer();
            Object[] keySet = params.keys();

            String key;
            // Pairs are joined with & in the order keys() returns them; keys go in as they are and
            // only values are encoded, so key a with value x y gives a=x+y.
            for (int i = 0; i < keySet.length; ++i) {
                if (i != 0) {
                    stringBuffer.append("&");
                }

                key = keySet[i].toString();
                stringBuffer.append(keySet[i]).append("=").append(URLEncoder.encode(params.get(key), "UTF-8"));
            }

            URL url = new URL(protocol, host, port, path);
            HttpURLConnection conn;
            if (protocol.startsWith("https")) {
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }

            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            out = conn.getOutputStream();
            // key is reused to hold the finished body; getBytes uses the platform default charset.
            key = stringBuffer.toString();
            out.write(key.getBytes());
            // A null responseEncoding reads the reply in the platform default charset.
            if (responseEncoding == null) {
                bfReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            } else {
                bfReader = new BufferedReader(new InputStreamReader(conn.getInputStream(), responseEncoding));
            }

            try {
                // the last line of the response is the result
                String oneLine;
                while ((oneLine = bfReader.readLine()) != null) {
                    result = oneLine;
                }

                bfReader.close();
                bfReader = null;
            } catch (Exception e) {
                Logger.logError("Error occurred while connecting URL (post) and read lines.");
                result = null;
            }

            StringCallback callback = this.listener;
            if (callback != null) {
                callback.onValue(result);
            }
        } catch (Exception e) {
            // An HTTP error status thrown by getInputStream ends here, giving null to both the
            // listener and the caller.
            Logger.logError("Error occurred while connecting URL (post).");
            StringCallback callback = this.listener;
            if (callback != null) {
                callback.onValue(null);
            }
            result = null;
        } finally {
            if (bfReader != null) {
                try {
                    bfReader.close();
                } catch (IOException closeError) {
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException closeError) {
                }
            }
        }

        return result;
    }

    /**
     * Form-encoded post to the URL stored by setUrl.
     */
    public String post(SynchronizedCache<String, String> params) {
        return doPost(this.host, this.protocol, this.port, this.path, params);
    }

    /**
     * Stores callback as the listener before starting the task. The listener is never cleared, so
     * later synchronous get and post calls on this object also notify it.
     */
    public void executePostAsync(String host, String protocol, int port, String path, SynchronizedCache<String, String> params, StringCallback callback) {
        listener = callback;
        new StringLoadTask(this, params).execute(new Uri.Builder[0]);
    }

    /**
     * Async form post to the URL stored by setUrl; the result arrives through callback.
     */
    public void postAsync(SynchronizedCache<String, String> params, StringCallback callback) {
        executePostAsync(this.host, this.protocol, this.port, this.path, params, callback);
    }

    /**
     * A null value makes doGet write its body in the platform default charset; doPost never reads
     * this field.
     */
    public void setRequestEncoding(String encoding) {
        this.requestEncoding = encoding;
    }

    /**
     * Splits url into the fields used by get, post and postAsync. A URL without an explicit port
     * stores -1, which later makes java.net.URL use the protocol's default port; the query part is
     * dropped, and an empty path becomes /. On a malformed URL the stack trace is printed and all
     * four fields keep their previous values.
     */
    public void setUrl(String url) {
        try {
            URL urlObj = new URL(url);
            host = urlObj.getHost();
            protocol = urlObj.getProtocol();
            port = urlObj.getPort();
            path = urlObj.getPath();
            if (!path.startsWith("/")) {
                path = "/" + path;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
