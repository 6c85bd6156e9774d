/*
 * Loads one OPPO banner ad for the position id stored under "oppo" and, once the SDK reports it
 * ready, adds its view to the game's content across the full width at the given edge. SdkManager
 * keeps the current instance in bannerLoader and destroys it before making the next, so at most
 * one banner view from this path sits on the activity. Each request, show and failure is reported
 * through RecordAd.
 */
package com.callevex.manager.oppo;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.callevex.manager.RecordAd;
import com.callevex.sdk.Configure;
import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;

/**
 * Shows the OPPO SDK banner ad at the bottom or top of the game.
 */
public class BannerLoader {
    /**
     * True while the banner shows.
     */
    public static boolean isdestroy = false;
    /**
     * The banner SdkManager last created; SdkManager.closeBanner destroys it before a new one
     * takes its place.
     */
    public static BannerLoader bannerLoader;
    private final Activity activity;
    private final int gravity;
    private BannerAd bannerAd;

    public BannerLoader(Activity activity, int gravity) {
        this.activity = activity;
        this.gravity = gravity;
    }

    public void load() {
        bannerAd = new BannerAd(activity, Configure.getIdModel("oppo").getBannerid());
        bannerAd.setAdListener(new IBannerAdListener() {
            @Override
            public void onAdReady() {
                RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.show);
                // The Gravity.BOTTOM or Gravity.TOP passed in by SdkManager is ORed with
                // CENTER_HORIZONTAL, so the view sits centered on that edge.
                activity.addContentView(bannerAd.getAdView(), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        gravity | Gravity.CENTER_HORIZONTAL));
                isdestroy = true;
            }

            @Override
            public void onAdFailed(int code, String msg) {
                Log.e(InterstNative.TAG, "banner " + code + msg);
                RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.fail);
            }
        });
        bannerAd.loadAd();
        RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.req);
    }

    public void destroy(Object o) {
        // Clears the flag even when no ad was loaded; since bannerAd is set to null below, a
        // second call does nothing more.
        isdestroy = false;
        if (bannerAd != null) {
            View view = bannerAd.getAdView();
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            bannerAd.destroyAd();
            bannerAd = null;
        }
    }
}
