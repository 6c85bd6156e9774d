/*
 * Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api), not the SDK itself: only the members
 * that the game calls. Ads come from NativeAd.queue, called by a test or the start example.
 */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.QueuedAdData;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Each loadAd answers on the main thread with the next answer queued for its position id, or
 * onAdFailed when none is queued.
 */
public class NativeAd {
    public static final int NO_AD = 10003;
    public static final int DESTROYED = 10004;
    private static final Map<String, Queue<List<INativeAdData>>> QUEUED = new HashMap<>();
    private final String posId;
    private final INativeAdListener listener;
    private boolean destroyed;

    public NativeAd(Context context, String posId, INativeAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Queues one answer, holding these ads, for the next loadAd of this position id.
     */
    public static synchronized void queue(String posId, INativeAdData... ads) {
        QUEUED.computeIfAbsent(posId, k -> new ArrayDeque<>()).add(Arrays.asList(ads));
    }

    static synchronized List<INativeAdData> take(String posId) {
        Queue<List<INativeAdData>> answers = QUEUED.get(posId);
        return answers == null ? null : answers.poll();
    }

    public static synchronized void clear() {
        QUEUED.clear();
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<INativeAdData> ads = take(posId);
            if (ads == null) {
                listener.onAdFailed(new NativeAdError(NO_AD, "no ad for " + posId));
                return;
            }
            for (INativeAdData ad : ads) {
                if (ad instanceof QueuedAdData) {
                    ((QueuedAdData) ad).bind(this);
                }
            }
            listener.onAdSuccess(ads);
        });
    }

    public void destroyAd() {
        destroyed = true;
    }

    /**
     * A show or click reported on the data of a destroyed ad is an error, told on the main
     * thread after the report.
     */
    public void report(INativeAdData data) {
        if (destroyed) {
            new Handler(Looper.getMainLooper()).post(
                    () -> listener.onAdError(new NativeAdError(DESTROYED, "ad destroyed"), data));
        }
    }
}
