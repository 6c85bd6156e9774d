package com.callevex.manager;

import android.app.Activity;
import android.view.Gravity;

import com.callevex.manager.oppo.BannerLoader;
import com.callevex.manager.oppo.BannerNative;
import com.callevex.sdk.Configure;

/**
 * Holds the game activity and shows or closes the SDK banner on it.
 */
public class SdkManager {
    private static SdkManager sdkManager;
    private Activity activity;

    public static synchronized SdkManager getInstance() {
        if (sdkManager == null) {
            sdkManager = new SdkManager();
        }
        return sdkManager;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * 0 puts banners at the bottom, 1 at the top.
     */
    public int getBannerGravity() {
        return Configure.getInt(activity, "bannergravity");
    }

    public void showBanner() {
        show(Gravity.BOTTOM);
    }

    public void showTopBanner() {
        show(Gravity.TOP);
    }

    private void show(int gravity) {
        closeBanner();
        BannerLoader.bannerLoader = new BannerLoader(activity, gravity);
        BannerLoader.bannerLoader.load();
    }

    /**
     * Takes down the banner that shows, the SDK's or the native one.
     */
    public void closeBanner() {
        if (BannerLoader.bannerLoader != null) {
            BannerLoader.bannerLoader.destroy(null);
        }
        if (BannerNative.bannerNative != null) {
            BannerNative.bannerNative.destroy();
        }
    }
}
