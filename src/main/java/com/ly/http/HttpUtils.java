/*
 * A single HttpUtils runs downloads on two pool threads and hands every result to the main thread.
 * get makes a Call for a url. enqueue first asks the callback's cached() and answers from it
 * without a download; otherwise it reads the whole body, reports progress after each chunk, runs
 * convert on the worker thread, then delivers onSuccess or onFail. cancel stops the read loop and
 * drops every callback not yet run.
 */
package com.ly.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads off the main thread and answers on it.
 */
public class HttpUtils {
    private static HttpUtils httpUtils;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized HttpUtils getInstance() {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        return httpUtils;
    }

    public Call get(String url) {
        return new Call(url);
    }

    /**
     * Turns the downloaded bytes into a value; cached() may answer without a download.
     */
    public abstract static class Callback<T> {
        protected T cached() {
            return null;
        }

        /**
         * Runs off the main thread; null means the bytes could not be read.
         */
        protected abstract T convert(byte[] body);

        public abstract void onSuccess(T value);

        public abstract void onLoading(long total, long current);

        public abstract void onFail(String msg);
    }

    public class Call {
        private final String url;
        private volatile boolean canceled;

        Call(String url) {
            this.url = url;
        }

        public <T> void enqueue(final Callback<T> callback) {
            // cached() runs on the thread that calls enqueue; even a cache hit is answered later
            // through the main-thread handler.
            final T held = callback.cached();
            if (held != null) {
                post(() -> callback.onSuccess(held));
                return;
            }
            executor.execute(() -> {
                try {
                    URLConnection connection = new URL(url).openConnection();
                    // This is -1 when the server sends no length, so onLoading may then get a
                    // total of -1.
                    final long total = connection.getContentLengthLong();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while (!canceled && (n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            final long current = out.size();
                            post(() -> callback.onLoading(total, current));
                        }
                    }
                    // After a cancel this still runs on whatever bytes were read, but post drops
                    // its result.
                    final T value = callback.convert(out.toByteArray());
                    post(() -> {
                        if (value != null) {
                            callback.onSuccess(value);
                        } else {
                            callback.onFail("cannot read " + url);
                        }
                    });
                } catch (Exception e) {
                    post(() -> callback.onFail(e.toString()));
                }
            });
        }

        /**
         * Nothing more reaches the callback.
         */
        public void cancel() {
            canceled = true;
        }

        private void post(final Runnable runnable) {
            handler.post(() -> {
                // Checked when the runnable runs on the main thread, so callbacks posted before
                // cancel but not yet run are dropped too.
                if (!canceled) {
                    runnable.run();
                }
            });
        }
    }
}
