/*
 * Inflates a template layout by resource name and fills it from an OppoUIBean: text views get the
 * ad's strings, and image views get bitmaps downloaded through HttpUtils, decoded for the view's
 * layout size. Clicks on the ad area or button, and on the close view, go to a UIListener, which
 * also hears whether the view was built. Pending downloads are kept so cancelNetWork and
 * destroyView can stop them; after destroyView, getView returns null.
 */
package com.callevex.nativead.common.container;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callevex.nativead.common.net.BitmapCacheCallbackImpl;
import com.callevex.nativead.oppo.OppoUIBean;
import com.callevex.util.Utils;
import com.ly.http.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A template view built from one ad: the layout of the template names the views it fills
 * (inter_img, inter_icon, inter_logo, inter_title, inter_desc, inter_button, inter_ad and
 * inter_close).
 */
public abstract class ContainerUI {
    protected final Activity activity;
    private View view;
    /**
     * Downloads started by setImage, kept until cancelNetWork cancels and clears them.
     */
    private final List<HttpUtils.Call> calls = new ArrayList<>();

    protected ContainerUI(Activity activity, String layout) {
        this.activity = activity;
        view = activity.getLayoutInflater().inflate(Utils.getLayoutId(activity, layout), null);
    }

    public View getView() {
        return view;
    }

    /**
     * A template needs the ad's image; without one the view fails.
     */
    public void initView(OppoUIBean bean, final UIListener listener) {
        // Checked before anything is filled, so a failed view starts no download and sets no click
        // listener.
        if (bean.getImgUrl() == null) {
            listener.onViewInitFailed("no image");
            return;
        }
        setImage("inter_img", bean.getImgUrl());
        setImage("inter_icon", bean.getIconUrl());
        setImage("inter_logo", bean.getLogoUrl());
        setText("inter_title", bean.getTitle());
        setText("inter_desc", bean.getDesc());
        setText("inter_button", bean.getClickBnText());
        View.OnClickListener click = (v) -> listener.onClicked(v);
        find("inter_ad").setOnClickListener(click);
        find("inter_button").setOnClickListener(click);
        find("inter_close").setOnClickListener((v) -> listener.onClosed());
        listener.onViewInitSuccess();
    }

    private View find(String name) {
        return view.findViewById(Utils.getfindId(activity, name));
    }

    private void setText(String name, String text) {
        ((TextView) find(name)).setText(text != null ? text : "");
    }

    private void setImage(String name, String url) {
        final ImageView image = (ImageView) find(name);
        // A missing url, or a layout without that view, skips the image; this is how the icon and
        // logo stay optional.
        if (url == null || image == null) {
            return;
        }
        HttpUtils.Call call = HttpUtils.getInstance().get(url);
        calls.add(call);
        // The layout params give the decode target; MATCH_PARENT or WRAP_CONTENT are negative
        // values, and BitmapCacheCallbackImpl then decodes at full size, since it halves only when
        // both sizes are positive.
        call.enqueue(new BitmapCacheCallbackImpl(activity, url, image.getLayoutParams().width,
                image.getLayoutParams().height) {
            @Override
            public void onSuccess(Bitmap bitmap) {
                image.setImageBitmap(bitmap);
            }

            @Override
            public void onLoading(long total, long current) {
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    public void cancelNetWork() {
        for (HttpUtils.Call call : calls) {
            call.cancel();
        }
        calls.clear();
    }

    public void destroyView() {
        cancelNetWork();
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }
}
