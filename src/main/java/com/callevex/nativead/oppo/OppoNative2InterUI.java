package com.callevex.nativead.oppo;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.callevex.nativead.common.container.ContainerUI;

/**
 * Interstitial template 2: the ad's icon, title and text above its image.
 */
public class OppoNative2InterUI extends ContainerUI {
    public OppoNative2InterUI(Activity activity, Object tag) {
        super(activity, "oppo_native2_inter");
    }

    /**
     * Scales a size drawn for a screen base pixels wide to this screen's shorter side.
     */
    public static float dpAdapt(Context context, float value, int base) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return value * Math.min(metrics.widthPixels, metrics.heightPixels) / base;
    }
}
