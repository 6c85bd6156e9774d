/*
 * Shows a native ad as a banner view laid over the activity's content and refreshes it on a timer.
 * setBannerShow picks the next ad id round-robin from the given list (or the configured default),
 * clears the current banner and calls setMateNative. setMateNative schedules the next refresh,
 * then either reuses an entry from the OppoNatMate banner cache or requests a new ad through
 * setBannerNative. setBanner turns the chosen ad data into a view placed at the top or bottom.
 * destroy and setRemove undo this, and fields such as nativeAd, isadd, mateBean and the counters
 * carry state between these calls and the SDK callbacks.
 */
package com.callevex.manager.oppo;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;
import com.xy.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BannerNative {
    private NativeAd nativeAd;
    private String nativeid;
    /**
     * Static flag set true in onAdSuccess and false in destroy, readable without an instance.
     */
    public static boolean isdestroy = false;
    private Activity activity;
    /**
     * errornum counts failed loads in a row and is reset to 0 on success; bannernum picks the next
     * id from bannerlist and only grows.
     */
    private int errornum, bannernum;
    /**
     * Created with the constructing thread's Looper, so the refresh runs on that thread.
     */
    Handler handler = new Handler();
    /**
     * Refresh task; setMateNative re-posts it each time, so once started it repeats until destroy
     * removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            setMateNative();
        }
    };
    /**
     * Shared instance; getInstance keeps the activity passed on the first call and ignores later
     * ones.
     */
    public static BannerNative bannerNative;
    private List<String> bannerlist = new ArrayList<>();
    private NatMateBean.MateBean mateBean = null;
    private NatMateBean natMateBean = null;
    /**
     * True while nativeAd belongs to the cache (a cache hit, or addNatlist returned true); destroy
     * then skips destroyAd so the cached ad stays usable.
     */
    private boolean isadd = false;
    /**
     * Counts loaded ads rejected by isExclude; it only grows, and once it reaches
     * bannerlist.size() the exclusion check is skipped.
     */
    private int outnum = 0;

    public BannerNative(Activity activity) {
        this.activity = activity;
    }

    public static BannerNative getInstance(Activity activity) {
        if (bannerNative == null) {
            bannerNative = new BannerNative(activity);
        }
        return bannerNative;
    }


    public void setBannerShow(List<String> list) {
        bannerlist = list;
        // 0 places the banner at the bottom and 1 at the top in setBanner; any other value leaves
        // gravity unset.
        location = SdkManager.getInstance().getBannerGravity();
        // Tears down BannerLoader's banner when its isdestroy flag is set, before this one loads.
        if (BannerLoader.isdestroy) {
            if (BannerLoader.bannerLoader != null)
                BannerLoader.bannerLoader.destroy(null);
        }
        // Clears the old timer, ad and view first; because nativeAd ends up null, setBannerNative
        // builds a fresh NativeAd for the new id.
        destroy();
        if (bannerlist.size() > 0) {
            // Round-robin: with 3 ids and bannernum 4, index 4 % 3 = 1 is used and bannernum
            // becomes 5.
            nativeid = bannerlist.get(bannernum % bannerlist.size());
            bannernum++;
        } else {
            nativeid = Configure.getIdModel("oppo").getNativeid();
        }
        setMateNative();
    }

    private void setMateNative() {
        // refTime is in seconds; values below 1 fall back to 15, giving a 15000 ms refresh.
        int t = Configure.getInt(activity, "refTime");
        if (t < 1) {
            t = 15;
        }
        // Posted before the source is chosen, so cached banners are refreshed too; onAdFailed's
        // destroy cancels it again.
        handler.postDelayed(runnable, t * 1000);
        mateBean = null;
        natMateBean = null;
        // A cache entry qualifies only with a non-empty list and ccount at least clicknum. Its
        // items are taken round-robin by position. If none qualifies, a new ad is loaded.
        if (OppoNatMate.getInstance().isNatmate(false)) {
            NatMateBean bean;
            List<NatMateBean> list = OppoNatMate.getInstance().getNatlist(false);
            Iterator<NatMateBean> iterator = list.iterator();
            while (iterator.hasNext()) {
                bean = iterator.next();
                if (bean.getMateBeanList().size() > 0 && bean.getCcount() >= bean.getClicknum()) {
                    natMateBean = bean;
                    // Example: position 5 with 2 items selects item 1, and position then becomes 6
                    // so the next refresh takes item 0.
                    mateBean = bean.getMateBeanList().get(bean.getPosition() % bean.getMateBeanList().size());
                    nativeAd = mateBean.getNativeAd();
                    setBanner(mateBean.getiNativeAdData());
                    bean.setPosition(bean.getPosition() + 1);
                    isadd = true;
                    return;
                }
            }
        }
        // No cache entry qualified, so nativeAd is not owned by the cache.
        isadd = false;
        setBannerNative();
    }

    public void setBannerNative() {
        // On a timer refresh destroy is not called, so an existing nativeAd (the earlier one or a
        // cached one) is reloaded instead of a new one being built.
        if (nativeAd == null) {
            nativeAd = new NativeAd(activity, nativeid, new INativeAdListener() {
                @Override
                public void onAdSuccess(List<INativeAdData> list) {
                    RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.ready);
                    isdestroy = true;
                    errornum = 0;
                    if (null != list && list.size() > 0) {
                        INativeAdData mINativeAdData = list.get(0);
                        // Once rejections reach the list size, the ad is shown even if excluded;
                        // with an empty list 0 >= 0 holds, so no exclusion check happens.
                        if (outnum >= bannerlist.size()) {
                            setBanner(mINativeAdData);
                            // The return value decides whether the cache now owns nativeAd.
                            isadd = OppoNatMate.getInstance().addNatlist(list, nativeAd, false);
                        } else if (!OppoNatMate.getInstance().isExclude(mINativeAdData)) {
                            setBanner(mINativeAdData);
                            isadd = OppoNatMate.getInstance().addNatlist(list, nativeAd, false);
                        } else {
                            // Rejected ad: count it and restart with the next id.
                            outnum++;
                            setBannerShow(bannerlist);
                        }

                    }
                }

                @Override
                public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {

                }

                @Override
                public void onAdFailed(NativeAdError nativeAdError) {
                    Log.e(InterstNative.TAG, "--------------------------->" + nativeAdError.toString());
                    RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.fail);
                    errornum++;
                    // Stops the refresh timer and releases the failed ad before any retry.
                    destroy();
                    if (bannerlist.size() > 0) {
                        // With 3 ids, the 1st and 2nd failures retry with the next id; the 3rd
                        // stops.
                        if (errornum < bannerlist.size()) {
                            setBannerShow(bannerlist);
                        }
                    } else {
                        // Without an id list, SdkManager is asked to show a banner again only for
                        // the first two failures, by location.
                        if (errornum < 3) {
                            if (location == 0) {
                                SdkManager.getInstance().showBanner();
                            } else if (location == 1) {
                                SdkManager.getInstance().showTopBanner();
                            }
                        }
                    }
                }
            });
        }
        // Results arrive asynchronously in the listener above.
        nativeAd.loadAd();

        RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.req);
        AdReqUtils.getInstance().setRecord(AdType.nativebanner, AdType.request, AdType.unknown);
    }

    private int location;
    private View bannerView;

    private void setBanner(INativeAdData mINativeAdData) {
        // Detaches any previous view so only one banner is attached.
        setRemove();
        // bannerh defaults to 72 and goes through OppoNative2InterUI.dpAdapt with 360 before it is
        // used as the pixel height.
        float h = Configure.getInt(activity, "bannerh");
        if (h < 1) {
            h = 72;
        }
        h = OppoNative2InterUI.dpAdapt(activity, h, 360);
        FrameLayout.LayoutParams layout;
        int orientation = activity.getResources().getConfiguration().orientation;
        // Landscape banners are 350 dp wide, portrait ones fill the width.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layout = new FrameLayout.LayoutParams(Utils.dip2px(activity, 350), (int) h);
        } else {
            layout = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) h);
        }
        if (location == 0) {
            layout.gravity = Gravity.BOTTOM | Gravity.CENTER;
        } else if (location == 1) {
            layout.gravity = Gravity.TOP | Gravity.CENTER;
        }
        // Layout and view ids are looked up by name at runtime.
        bannerView = activity.getLayoutInflater().inflate(com.callevex.util.Utils.getLayoutId(activity, "native_banner"), null);
        RelativeLayout native_banner_lay = bannerView.findViewById(com.callevex.util.Utils.getfindId(activity, "native_banner_lay"));
        final ImageView native_banner_ad = bannerView.findViewById(com.callevex.util.Utils.getfindId(activity, "native_banner_ad"));
        ImageView native_banner_close = bannerView.findViewById(com.callevex.util.Utils.getfindId(activity, "native_banner_close"));
        final ImageView native_banner_img = bannerView.findViewById(com.callevex.util.Utils.getfindId(activity, "native_banner_img"));
        TextView native_banner_title = bannerView.findViewById(com.callevex.util.Utils.getfindId(activity, "native_banner_title"));
        TextView native_banner_details = bannerView.findViewById(com.callevex.util.Utils.getfindId(activity, "native_banner_details"));
        TextView native_banner_comeon = bannerView.findViewById(com.callevex.util.Utils.getfindId(activity, "native_banner_comeon"));

        // Only the first image is loaded, requested at 50 by 50.
        if (mINativeAdData.getImgFiles() != null && mINativeAdData.getImgFiles().size() > 0) {
            INativeAdFile iNativeAdFile = mINativeAdData.getImgFiles().get(0);
            HttpUtils.getInstance().get(iNativeAdFile.getUrl()).enqueue(new BitmapCacheCallbackImpl(activity, iNativeAdFile.getUrl(), 50, 50) {

                @Override
                public void onSuccess(Bitmap bitmap) {
                    // Sets the bitmap on the captured view even if this banner has since been
                    // removed.
                    native_banner_img.setImageBitmap(bitmap);
                }

                @Override
                public void onLoading(long total, long current) {

                }


                @Override
                public void onFail(String msg) {

                }
            });
        }
        if (mINativeAdData.getLogoFile() != null) {
            HttpUtils.getInstance().get(mINativeAdData.getLogoFile().getUrl()).enqueue(
                    new BitmapCacheCallbackImpl(activity, mINativeAdData.getLogoFile().getUrl(), 20, 20) {

                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            native_banner_ad.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoading(long total, long current) {

                        }

                        @Override
                        public void onFail(String msg) {
                        }
                    });
        }
        // Null texts become empty strings.
        native_banner_title.setText(mINativeAdData.getTitle() != null ? mINativeAdData.getTitle() : "");
        native_banner_details.setText(mINativeAdData.getDesc() != null ? mINativeAdData.getDesc() : "");
        // Close only detaches the view; the refresh timer keeps running, so a banner returns at
        // the next refresh.
        native_banner_close.setOnClickListener((v) -> setRemove());
        native_banner_comeon.setText(mINativeAdData.getClickBnText() != null ? mINativeAdData.getClickBnText() : "");
        native_banner_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mINativeAdData.onAdClick(v);
                // Drops the clicked item from the cache, then loads the next banner through
                // setBannerShow.
                OppoNatMate.getInstance().setRemove(natMateBean, mateBean);
                RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.click);
                AdReqUtils.getInstance().setRecord(AdType.nativebanner, AdType.onclick, AdType.unknown);
                setBannerShow(bannerlist);
            }
        });

        // Impression is reported for fresh ads and for cached items whose isIsview is false.
        if (mateBean == null || !mateBean.isIsview()) {
            mINativeAdData.onAdShow(native_banner_lay);
        }
        // Adds the banner on top of the existing content instead of replacing it.
        activity.addContentView(bannerView, layout);

        RecordAd.record(activity, RecordAd.Type.Banner, RecordAd.Action.show);
        AdReqUtils.getInstance().setRecord(AdType.nativebanner, AdType.show, AdType.unknown);
    }

    public void destroy() {
        isdestroy = false;
        handler.removeCallbacks(runnable);
        if (nativeAd != null) {
            // A cache-owned ad is only dropped here, not destroyed.
            if (!isadd) {
                nativeAd.destroyAd();
            }
            nativeAd = null;
        }
        setRemove();
        bannerView = null;
    }

    /**
     * Detaches the view but keeps the reference; repeated calls do nothing more.
     */
    private void setRemove() {
        if (bannerView != null) {
            ViewGroup vp = (ViewGroup) bannerView.getParent();
            if (vp != null) {
                vp.removeView(bannerView);
            }
        }
    }

}
