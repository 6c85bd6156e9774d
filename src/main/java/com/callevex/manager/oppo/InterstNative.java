/*
 * Shows a native ad as a full-screen interstitial over the activity. setInterstShow stores the id
 * list and calls setOppoNative, which shows an entry from the OppoNatMate interstitial cache at
 * once or falls back to setInterstNatives. setInterstNatives picks the next id round-robin and
 * requests a fresh ad, which is shown by setInterstView now or after the isspotsdelay wait and
 * handed to the cache. Clicks on the ad, the touch area and GameMain's back callback all end in
 * destroy. destroy reshows a banner this class hid, cancels a pending show, releases the ad unless
 * the cache owns it and detaches the view.
 */
package com.callevex.manager.oppo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.main.GameMain;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.ly.http.HttpUtils;
import com.callevex.manager.NatMateBean;
import com.callevex.manager.OppoNatMate;
import com.callevex.manager.RecordAd;
import com.callevex.manager.SdkManager;
import com.callevex.nativead.common.net.BitmapCacheCallbackImpl;
import com.callevex.nativead.oppo.OppoNative2InterUI;
import com.callevex.sdk.Configure;
import com.callevex.util.Utils;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class InterstNative {
    /**
     * Also used as the log tag by BannerNative.
     */
    public static String TAG = "Oppo_InterstNative";
    private NativeAd mNativeAd;
    private String nativeid;
    private Activity activity;
    private static InterstNative interstNative;
    /**
     * num picks the next id from mlist and only grows; errornum counts onAdError calls and is
     * reset on success.
     */
    private int num, errornum;
    private List<String> mlist = new ArrayList<>();
    /**
     * Ad data for setInterstView, set on a cache hit or a successful load; destroy does not clear
     * it.
     */
    private INativeAdData mINativeAdData;
    private View mInterstView;
    private NatMateBean natMateBean = null;
    private NatMateBean.MateBean mateBean = null;
    /**
     * True while this class has closed the banner in audit mode; destroy shows it again and clears
     * the flag.
     */
    private boolean isbanner = false;
    /**
     * True while mNativeAd belongs to the cache, so destroy must not call destroyAd on it.
     */
    private boolean isadd = false;
    /**
     * Counts loaded ads rejected by isExclude; once it reaches mlist.size() the exclusion check is
     * skipped.
     */
    private int outnum =0;

    public InterstNative(Activity activity) {
        this.activity = activity;
        // Each construction registers a back callback that closes the interstitial.
        GameMain.setOnback(new GameMain.onback() {
            @Override
            public void back() {
                destroy();
            }
        });
    }

    /**
     * Shared instance; the activity from the first call is kept.
     */
    public static InterstNative getInstance(Activity activity) {
        if (interstNative == null) {
            interstNative = new InterstNative(activity);
        }
        return interstNative;
    }

    public void setInterstShow(List<String> list) {
        mlist = list;
        setOppoNative();
    }

    /**
     * Delayed show used when isspotsdelay is set.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            setInterstView();
        }
    };
    Handler handler = new Handler();

    private void setOppoNative() {
        // Cache entries are shown at once, without the isspotsdelay wait, and no new request is
        // made. If the cache has no entry that qualifies, a new ad is loaded.
        mateBean = null;
        natMateBean = null;
        if (OppoNatMate.getInstance().isNatmate(true)) {
            List<NatMateBean> list = OppoNatMate.getInstance().getNatlist(true);
            Iterator<NatMateBean> iterator = list.iterator();
            while (iterator.hasNext()) {
                NatMateBean bean = iterator.next();
                if (bean.getMateBeanList().size() > 0 && bean.getCcount() >= bean.getClicknum()) {
                    natMateBean = bean;
                    // Example: position 3 with 2 items selects item 1; position then becomes 4.
                    mateBean = bean.getMateBeanList().get(bean.getPosition() % bean.getMateBeanList().size());
                    // Runs before the new ad is assigned, so it removes the previous view and ad
                    // and cannot release this cached one.
                    destroy();
                    mNativeAd = mateBean.getNativeAd();
                    mINativeAdData = mateBean.getiNativeAdData();
                    setInterstView();
                    bean.setPosition(bean.getPosition() + 1);
                    // Marks the ad as cache-owned for the next destroy.
                    isadd =true;
                    return;
                }
            }
        }
        setInterstNatives();
    }

    private void setInterstNatives() {
        isadd =false;
        destroy();
        if (mlist.size() > 0) {
            // With 2 ids and num 3, index 1 is used and num becomes 4.
            nativeid = mlist.get(num % mlist.size());
            num++;
        } else {
            nativeid = Configure.getIdModel("oppo").getNativeid();
        }
        // A new NativeAd with its own listener is built on every call.
        mNativeAd = new NativeAd(activity, nativeid, new INativeAdListener() {
            @Override
            public void onAdSuccess(List<INativeAdData> list) {
                RecordAd.record(activity, RecordAd.Type.SpotNat, RecordAd.Action.ready);
                // In audit mode the banner is closed once while an interstitial loads; destroy
                // reopens it.
                if (Configure.isOpen(activity, "isAudit")) {
                    if (!isbanner) {
                        SdkManager.getInstance().closeBanner();
                        isbanner = true;
                    }

                }
                errornum = 0;
                if (null != list && list.size() > 0) {
                    mINativeAdData = list.get(0);
                    // Once rejections reach the list size the ad is shown regardless; an empty
                    // list always takes this branch.
                    if (outnum >= mlist.size()) {
                        // isspotsdelay is passed to postDelayed in milliseconds; values below 1
                        // show at once, and a pending show is cancelled first so only one is
                        // queued.
                        int t = Configure.getInt(activity, "isspotsdelay");
                        handler.removeCallbacks(runnable);
                        if (t < 1) {
                            setInterstView();
                        } else {
                            handler.postDelayed(runnable, t);
                        }
                        // The return value decides whether the cache now owns mNativeAd.
                        isadd = OppoNatMate.getInstance().addNatlist(list, mNativeAd, true);
                    } else {
                        if (!OppoNatMate.getInstance().isExclude(mINativeAdData)) {
                            int t = Configure.getInt(activity, "isspotsdelay");
                            handler.removeCallbacks(runnable);
                            if (t < 1) {
                                setInterstView();
                            } else {
                                handler.postDelayed(runnable, t);
                            }
                            isadd = OppoNatMate.getInstance().addNatlist(list, mNativeAd, true);
                        } else {
                            // Rejected ad: count it and request the next id.
                            outnum++;
                            setInterstNatives();
                        }
                    }
                }
            }

            @Override
            public void onAdFailed(NativeAdError nativeAdError) {
                RecordAd.record(activity, RecordAd.Type.SpotNat, RecordAd.Action.fail);
                Log.e(TAG, "原生广告失败" + nativeAdError.toString());
            }


            @Override
            public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {
                Log.e(TAG, "原生广告统计方法出错" + nativeAdError.toString() + "==" + iNativeAdData.toString());
                // With 3 ids, the 1st and 2nd errors retry with the next id; with no list, the
                // first two errors open OppoSplash with type 2 instead.
                errornum++;
                destroy();
                if (mlist.size() > 0) {
                    if (errornum < mlist.size()) {
                        setInterstNatives();
                    }
                } else {
                    if (errornum < 3) {
                        Intent intent = new Intent(activity, OppoSplash.class);
                        intent.putExtra("type", 2);
                        activity.startActivity(intent);
                    }
                }
            }
        });
        // Results arrive asynchronously in the listener above.
        mNativeAd.loadAd();
        RecordAd.record(activity, RecordAd.Type.SpotNat, RecordAd.Action.req);
        AdReqUtils.getInstance().setRecord(AdType.natbotspot, AdType.request, AdType.unknown);
    }

    private void setInterstView() {
        // Nothing to show until an ad has been chosen.
        if (mINativeAdData == null) {
            return;
        }
        // Fills the whole content area.
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mInterstView = activity.getLayoutInflater().inflate(Utils.getLayoutId(activity, "native_interst"), null);
        LinearLayout native_interst_lay = mInterstView.findViewById(Utils.getfindId(activity, "native_interst_lay"));
        ImageView native_interst_ad = mInterstView.findViewById(Utils.getfindId(activity, "native_interst_ad"));
        RelativeLayout native_interst_close_lay = mInterstView.findViewById(Utils.getfindId(activity, "native_interst_close_lay"));
        RelativeLayout.LayoutParams native_interst_close_lay_param = (RelativeLayout.LayoutParams) native_interst_close_lay.getLayoutParams();
        native_interst_close_lay_param.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        native_interst_close_lay_param.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        int rule = 0;
        // spotposition below 1 keeps the close area on the right; otherwise each show picks right
        // or left at random.
        int t = Configure.getInt(activity, "spotposition");
        if (t < 1) {
            rule = 0;
        } else {
            rule = new Random().nextInt(2);
        }
        if (rule == 0) {
            native_interst_close_lay_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            native_interst_close_lay_param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        native_interst_close_lay.setLayoutParams(native_interst_close_lay_param);
        ImageView native_interst_close = mInterstView.findViewById(Utils.getfindId(activity, "native_interst_close"));
        native_interst_close.setAlpha(1);
        RelativeLayout.LayoutParams native_interst_close_param = (RelativeLayout.LayoutParams) native_interst_close.getLayoutParams();
        // Close icon and touch area are both sized from 17 through OppoNative2InterUI.dpAdapt with
        // 360.
        native_interst_close_param.width = (int) OppoNative2InterUI.dpAdapt(activity, 17, 360);
        native_interst_close_param.height = (int) OppoNative2InterUI.dpAdapt(activity, 17, 360);
        native_interst_close.setLayoutParams(native_interst_close_param);
        TextView native_interst_touch = mInterstView.findViewById(Utils.getfindId(activity, "native_interst_touch"));

        RelativeLayout.LayoutParams native_interst_touch_param = (RelativeLayout.LayoutParams) native_interst_touch.getLayoutParams();
        native_interst_touch_param.width = (int) OppoNative2InterUI.dpAdapt(activity, 17, 360);
        native_interst_touch_param.height = (int) OppoNative2InterUI.dpAdapt(activity, 17, 360);
        native_interst_touch.setLayoutParams(native_interst_touch_param);
        ImageView native_interst_img = mInterstView.findViewById(Utils.getfindId(activity, "native_interst_img"));
        TextView native_interst_title = mInterstView.findViewById(Utils.getfindId(activity, "native_interst_title"));
        // A tap on the title counts as an ad click, tagged as top.
        native_interst_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdReqUtils.getInstance().setRecord(AdType.natbotspot, AdType.onclick, AdType.unknown, AdType.top);
                onclick(v);
            }
        });
        TextView native_interst_details = mInterstView.findViewById(Utils.getfindId(activity, "native_interst_details"));
        TextView native_interst_comeon = mInterstView.findViewById(Utils.getfindId(activity, "native_interst_comeon"));

        if (mINativeAdData.getImgFiles() != null && mINativeAdData.getImgFiles().size() > 0) {
            INativeAdFile iNativeAdFile = mINativeAdData.getImgFiles().get(0);
            // Only the first image is loaded, requested at 300 by 135.
            HttpUtils.getInstance().get(iNativeAdFile.getUrl()).enqueue(new BitmapCacheCallbackImpl(activity, iNativeAdFile.getUrl(), 300, 135) {

                @Override
                public void onSuccess(Bitmap bitmap) {
                    native_interst_img.setImageBitmap(bitmap);
                }

                @Override
                public void onLoading(long total, long current) {

                }


                @Override
                public void onFail(String msg) {

                }
            });
        }
        native_interst_title.setText(mINativeAdData.getTitle() != null ? mINativeAdData.getTitle() : "");
        native_interst_details.setText(mINativeAdData.getDesc() != null ? mINativeAdData.getDesc() : "");
        // The touch view is the element that dismisses without a click.
        native_interst_touch.setOnClickListener((v) -> destroy());

        native_interst_comeon.setText(mINativeAdData.getClickBnText() != null ? mINativeAdData.getClickBnText() : "");
        native_interst_comeon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdReqUtils.getInstance().setRecord(AdType.natbotspot, AdType.onclick, AdType.unknown, AdType.button);
                onclick(v);
            }
        });
        native_interst_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdReqUtils.getInstance().setRecord(AdType.natbotspot, AdType.onclick, AdType.unknown, AdType.layout);
                onclick(v);
            }
        });
        // An empty click listener makes the root consume taps, so they do not reach views
        // underneath.
        mInterstView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Impression is reported for fresh ads and for cached items whose isIsview is false.
        if (mateBean == null) {
            mINativeAdData.onAdShow(native_interst_lay);
        } else {
            if (!mateBean.isIsview()) {
                mINativeAdData.onAdShow(native_interst_lay);
            }
        }
        activity.addContentView(mInterstView, layout);
        RecordAd.record(activity, RecordAd.Type.SpotNat, RecordAd.Action.show);
        AdReqUtils.getInstance().setRecord(AdType.natbotspot, AdType.show, AdType.unknown);
    }

    /**
     * Reports the click, removes the cached entry and closes the interstitial.
     */
    private void onclick(View v) {
        RecordAd.record(activity, RecordAd.Type.SpotNat, RecordAd.Action.click);
        mINativeAdData.onAdClick(v);
        OppoNatMate.getInstance().setRemove(natMateBean, mateBean);
        destroy();
    }

    public void destroy() {
        // Reopens the banner closed in audit mode.
        if (isbanner) {
            SdkManager.getInstance().showBanner();
            isbanner = false;
        }
        Log.e(TAG, "插屏广告销毁");
        // Cancels a delayed show so it cannot add a view after destroy.
        handler.removeCallbacks(runnable);
        if (mNativeAd != null) {
            // A cache-owned ad is only dropped, not destroyed.
            if (!isadd) {
                mNativeAd.destroyAd();
            }
            mNativeAd = null;
        }
        if (mInterstView != null) {
            // Detaches the view from the parent it was added to by addContentView.
            ViewGroup vp = (ViewGroup) mInterstView.getParent();
            vp.removeView(mInterstView);
            mInterstView = null;
        }
    }
}
