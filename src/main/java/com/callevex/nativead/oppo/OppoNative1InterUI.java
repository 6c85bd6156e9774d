package com.callevex.nativead.oppo;

import android.app.Activity;

import com.callevex.nativead.common.container.ContainerUI;

/**
 * Interstitial template 1: the ad's big image with its title and button below.
 */
public class OppoNative1InterUI extends ContainerUI {
    public OppoNative1InterUI(Activity activity, Object tag) {
        super(activity, "oppo_native1_inter");
    }
}
