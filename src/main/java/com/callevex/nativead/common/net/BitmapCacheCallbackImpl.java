package com.callevex.nativead.common.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.ly.http.HttpUtils;

/**
 * Decodes a downloaded image for a width and height and keeps it by url, so the next request
 * for that url is answered from the cache.
 */
public abstract class BitmapCacheCallbackImpl extends HttpUtils.Callback<Bitmap> {
    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(32);
    private final String url;
    private final int width;
    private final int height;

    public BitmapCacheCallbackImpl(Context context, String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    @Override
    protected Bitmap cached() {
        return CACHE.get(url);
    }

    @Override
    protected Bitmap convert(byte[] body) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(body, 0, body.length, options);
        // Halves the image while it stays at least the asked size.
        options.inSampleSize = 1;
        while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length, options);
        if (bitmap != null) {
            CACHE.put(url, bitmap);
        }
        return bitmap;
    }
}
