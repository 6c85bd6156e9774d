package com.callevex.nativead.common.container;

import android.app.Activity;

/**
 * An ad container: loads a native ad, builds its view and shows it. The tag names the caller's
 * placement.
 */
public abstract class ContainerADAbs {
    protected Object tag;
    /**
     * While set, show() does nothing.
     */
    public boolean forceClose = false;

    public ContainerADAbs(Object tag) {
        this.tag = tag;
    }

    public abstract void show();

    public abstract void close();

    public abstract void destroy();

    public abstract void loadNativeAD(Activity activity, float adMinWidth, float adMaxRatio, ADLoadListener adLoadListener);

    public abstract void dealRenderFail();

    public abstract void loadNativeADTemplet1280x720(Activity activity, float adMinWidth, ADLoadListener adLoadListener);

    /**
     * Tells the listener, on the main thread, that this container is ready to show.
     */
    protected void callADLoadSuccess(Activity activity, final ADLoadListener adLoadListener) {
        activity.runOnUiThread(() -> adLoadListener.onADLoadSuccess(this));
    }
}
