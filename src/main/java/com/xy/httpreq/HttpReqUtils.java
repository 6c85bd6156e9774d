/*
 * A single HttpReqUtils sends JSON POST bodies on one background thread, so requests go out one at
 * a time in the order given. Each request has 10-second connect and read timeouts, and the reply
 * body is read as UTF-8 text. The callback is always called on the main thread: onSuccess with the
 * body for a status below 400, OnFailure otherwise.
 */
package com.xy.httpreq;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts JSON bodies off the main thread and answers on it.
 */
public class HttpReqUtils {
    private static HttpReqUtils httpReqUtils;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface HttpCallBack {
        void OnFailure(String bundle);

        void onSuccess(String bundle);
    }

    public static synchronized HttpReqUtils getInstance() {
        if (httpReqUtils == null) {
            httpReqUtils = new HttpReqUtils();
        }
        return httpReqUtils;
    }

    public void PostReq(final String url, final String body, final HttpCallBack callBack) {
        executor.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                // For status 400 and up, the body comes from the error stream, which may be null;
                // the reply text is then empty.
                try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    if (in != null) {
                        in.transferTo(reply);
                    }
                }
                connection.disconnect();
                final String text = reply.toString("UTF-8");
                handler.post(() -> {
                    if (code < 400) {
                        callBack.onSuccess(text);
                    } else {
                        // For example, a 404 with body "x" reaches OnFailure as "404 x".
                        callBack.OnFailure(code + " " + text);
                    }
                });
            } catch (Exception e) {
                // Bad urls, timeouts and other IO errors end here, with the exception's text.
                handler.post(() -> callBack.OnFailure(e.toString()));
            }
        });
    }
}
