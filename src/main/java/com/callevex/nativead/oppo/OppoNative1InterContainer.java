/*
 * Fills a full-screen native interstitial, taking a ready ad from the OppoNatMate pool when one
 * qualifies and otherwise requesting a new one through NativeAd, with position IDs rotated from
 * the spot list. Both load entry points store the activity and listener and then call
 * setOppoNative, which chooses the pooled or fresh path. Both paths end in setInitView, which
 * copies the ad data into an OppoUIBean and builds OppoNative1InterUI. A fresh load can render at
 * once or after a configured delay through the shared handler and runnable, and its ad list is
 * offered to the pool. show attaches the built view to the decor view, close detaches it, and
 * destroy also cancels a pending render and releases the UI and, unless pooled, the ad.
 */
package com.callevex.nativead.oppo;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.ly.common.utils.LogUtils;
import com.callevex.manager.NatMateBean;
import com.callevex.manager.OppoNatMate;
import com.callevex.manager.RecordAd;
import com.callevex.manager.oppo.OppoSplash;
import com.callevex.nativead.common.container.ADLoadListener;
import com.callevex.nativead.common.container.ContainerADAbs;
import com.callevex.nativead.common.container.ContainerUI;
import com.callevex.nativead.common.container.UIListener;
import com.callevex.nativead.common.router.LyInvocationManager;
import com.callevex.sdk.Configure;
import com.xy.httpreq.AdReqUtils;
import com.xy.httpreq.AdType;

import java.util.ArrayList;
import java.util.List;

public class OppoNative1InterContainer extends ContainerADAbs {
    private Activity activity;
    protected ContainerUI containerUI;
    private NativeAd nativeAd;
    private ADLoadListener adLoadListener;
    private String posID;
    /**
     * spotnum counts requests and picks the next position ID in the rotation; errornum counts
     * consecutive onAdFailed calls and is reset to 0 by onAdSuccess.
     */
    private int spotnum, errornum;
    /**
     * Position IDs to rotate through. When the list is empty, loadNative falls back to the
     * configured native ID, onAdSuccess skips the exclusion check, and onAdFailed opens OppoSplash
     * instead of retrying.
     */
    private List<String> mlist = new ArrayList<>();
    private INativeAdData iNativeAdData;
    /**
     * natMateBean and mateBean point at the pool entry on display and stay null for a freshly
     * loaded ad; onClicked passes them to setRemove, and onViewInitSuccess reads mateBean.
     */
    private NatMateBean natMateBean = null;
    private NatMateBean.MateBean mateBean = null;
    /**
     * True when nativeAd was taken from the pool or addNatlist returned true, and destroy then
     * skips destroyAd.
     */
    private boolean isadd = false;
    /**
     * Counts results rejected by isExclude. It is only incremented, so once it reaches
     * mlist.size() every later success is shown without the exclusion check.
     */
    private int outnum = 0;

    public OppoNative1InterContainer(Object tag) {
        super(tag);
    }

    /**
     * Deferred render that onAdSuccess posts when isspotsdelay is positive.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            setInitView();
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the container, so
     * postDelayed renders run on that thread.
     */
    Handler handler = new Handler();

    /**
     * Keeps the given list by reference, so later changes made by the caller affect the rotation.
     */
    public void setSpotsList(List<String> list) {
        this.mlist = list;
    }

    @Override
    public void show() {
        if (forceClose) {
            return;
        }
        if (containerUI == null) {
            return;
        }
        try {
            LogUtils.log("show");
            // The decor view is the window's top-level ViewGroup, so the ad covers the whole
            // activity.
            ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
            // A View can have only one parent, so it is detached before being added again.
            if (containerUI.getView().getParent() != null) {
                ((ViewGroup) containerUI.getView().getParent()).removeView(containerUI.getView());
            }
            rootView.addView(containerUI.getView());
            LyInvocationManager.init(activity).onShowed(tag);
            RecordAd.record(activity, RecordAd.Type.SpotNat, RecordAd.Action.show);
        } catch (Exception e) {

        }
    }

    @Override
    public void close() {
        if (containerUI == null) {
            return;
        }
        // The view is detached but containerUI is kept, so show can attach it again until destroy
        // runs.
        containerUI.cancelNetWork();
        if (containerUI.getView().getParent() != null) {
            ((ViewGroup) containerUI.getView().getParent()).removeView(containerUI.getView());
        }
    }

    @Override
    public void destroy() {
        // A posted render would call containerUI.initView after containerUI is cleared below, so
        // it is cancelled first.
        handler.removeCallbacks(runnable);
        close();
        // With no UI the method returns here and leaves nativeAd untouched.
        if (containerUI == null) {
            return;
        }
        containerUI.destroyView();
        containerUI = null;
        if (nativeAd != null && !isadd) {
            nativeAd.destroyAd();
        }
        nativeAd = null;
    }

    @Override
    public void loadNativeAD(Activity activity, float adMinWidth, float adMaxRatio, ADLoadListener adLoadListener) {
        // adMaxRatio is not passed on; every load goes through the 1280x720 path.
        loadNativeADTemplet1280x720(activity, adMinWidth, adLoadListener);
    }

    @Override
    public void dealRenderFail() {
    }

    @Override
    public void loadNativeADTemplet1280x720(Activity activity, float adMinWidth, ADLoadListener adLoadListener) {
        this.activity = activity;
        this.adLoadListener = adLoadListener;
        setOppoNative();

    }

    /**
     * When the pool has entries, the first bean with at least one mate and getCcount() >=
     * getClicknum() supplies the ad. Its position advances so the next call takes the next mate.
     * For example, position 5 with 2 mates gives index 1, and the position becomes 6. When no bean
     * supplies one, a fresh ad is loaded.
     */
    private void setOppoNative() {
        mateBean = null;
        natMateBean = null;
        if (OppoNatMate.getInstance().isNatmate(true)) {
            for (NatMateBean bean : OppoNatMate.getInstance().getNatlist(true)) {
                if (bean.getMateBeanList().size() > 0 && bean.getCcount() >= bean.getClicknum()) {
                    natMateBean = bean;
                    mateBean = bean.getMateBeanList().get(bean.getPosition() % bean.getMateBeanList().size());
                    // Tears down the previous UI and ad before the pooled ones replace them; isadd
                    // still holds its old value here.
                    destroy();
                    nativeAd = mateBean.getNativeAd();
                    iNativeAdData = mateBean.getiNativeAdData();
                    containerUI = new OppoNative1InterUI(activity, tag);
                    // Pooled ads render at once and skip the isspotsdelay delay.
                    setInitView();
                    bean.setPosition(bean.getPosition() + 1);
                    // Set after destroy so that the next destroy keeps this pooled ad alive.
                    isadd = true;
                    break;
                }
            }
        }
        if (natMateBean == null) {
            loadNative(adLoadListener);
        }
    }

    private void loadNative(ADLoadListener adLoadListener) {
        // Clearing isadd before destroy makes destroy release the previous nativeAd through
        // destroyAd, whatever its source.
        isadd = false;
        destroy();
        containerUI = new OppoNative1InterUI(activity, tag);
        // Example: three IDs and spotnum 4 give index 1, and spotnum becomes 5.
        if (mlist.size() > 0) {
            posID = mlist.get(spotnum % mlist.size());
            spotnum++;
        } else {
            posID = Configure.getIdModel("oppo").getNativeid();
        }
        nativeAd = new NativeAd(activity, posID, new INativeAdListener() {
            @Override
            public void onAdSuccess(List<INativeAdData> list) {
                errornum = 0;
                com.ly.http.utils.LogUtils.log("onAdSuccess", list.size());
                 if (list != null && list.size() > 0) {
                    iNativeAdData = list.get(0);
                    // With an empty spot list this is 0 >= 0, so the result is shown directly.
                    // With three IDs, up to three excluded results each trigger a reload on the
                    // next position, and after that a result is shown even if it would be
                    // excluded.
                    if(outnum>= mlist.size()){
                        // A value below 1 renders synchronously; otherwise the render is posted
                        // after that many milliseconds. Removing callbacks first leaves at most
                        // one pending render.
                        int delay= Configure.getInt(activity,"isspotsdelay");
                        handler.removeCallbacks(runnable);
                        if(delay<1){
                            setInitView();
                        }else {
                            handler.postDelayed(runnable,delay);
                        }
                        isadd = OppoNatMate.getInstance().addNatlist(list, nativeAd, true);
                    }else {
                        // An excluded result is not rendered; the request moves on to the next
                        // position ID.
                        if(OppoNatMate.getInstance().isExclude(iNativeAdData)){
                            outnum++;
                            loadNative(adLoadListener);
                        }else {
                            int delay= Configure.getInt(activity,"isspotsdelay");
                            handler.removeCallbacks(runnable);
                            if(delay<1){
                                setInitView();
                            }else {
                                handler.postDelayed(runnable,delay);
                            }
                            isadd = OppoNatMate.getInstance().addNatlist(list, nativeAd, true);
                        }
                     }
                }
            }

            @Override
            public void onAdFailed(NativeAdError nativeAdError) {
                RecordAd.record(activity, RecordAd.Type.SpotNat, RecordAd.Action.fail);
                com.ly.http.utils.LogUtils.log("广告加载失败onAdFailed", nativeAdError.getCode() + nativeAdError.getMsg());
                // The listener hears every failure, including ones that are followed by a retry.
                adLoadListener.onADLoadFail(nativeAdError.getCode() + nativeAdError.getMsg());
                errornum++;
                if (mlist.size() > 0) {
                    // Example: three IDs allow retries while errornum is 1 and 2, so three
                    // attempts in total before giving up.
                    if (errornum < mlist.size()) {
                        loadNative(adLoadListener);
                    }
                } else {
                    // Without a spot list, failures open OppoSplash with type 2 until errornum
                    // reaches 5.
                    if (errornum < 5) {
                        Intent intent = new Intent(activity, OppoSplash.class);
                        intent.putExtra("type", 2);
                        activity.startActivity(intent);
                    }
                }
            }

            @Override
            public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {
                // Unlike onAdFailed, this path reports the error and does not retry.
                RecordAd.record(activity, RecordAd.Type.SpotNat, RecordAd.Action.fail);
                com.ly.http.utils.LogUtils.log("广告加载失败onAdError", nativeAdError.getCode() + nativeAdError.getMsg());
                adLoadListener.onADLoadFail(nativeAdError.getCode() + nativeAdError.getMsg());
            }

        });
        RecordAd.record(activity, RecordAd.Type.SpotNat, RecordAd.Action.req);
        nativeAd.loadAd();
        AdReqUtils.getInstance().setRecord(AdType.native1spot,AdType.request,AdType.unknown);

    }
    private void setInitView(){
        // With no ad data nothing is built, and the listener hears nothing from this method.
        if (iNativeAdData != null) {
            OppoUIBean uiBean = new OppoUIBean();
            RecordAd.record(activity, RecordAd.Type.SpotNat, RecordAd.Action.ready);
            List<INativeAdFile> iconFiles = iNativeAdData.getIconFiles();
            if (iconFiles != null && iconFiles.size() > 0) {
                uiBean.setIconUrl(iconFiles.get(0).getUrl());
            }
            uiBean.setTitle(iNativeAdData.getTitle());
            List<INativeAdFile> imgFiles = iNativeAdData.getImgFiles();
            // Ads without images use the first icon as the main image.
            if (imgFiles != null && imgFiles.size() > 0) {
                uiBean.setImgUrl(iNativeAdData.getImgFiles().get(0).getUrl());
            } else if (iNativeAdData.getIconFiles() != null && iNativeAdData.getIconFiles().size() > 0) {
                uiBean.setImgUrl(iNativeAdData.getIconFiles().get(0).getUrl());
            }
            INativeAdFile logoFile = iNativeAdData.getLogoFile();
            if (logoFile != null) {
                uiBean.setLogoUrl(logoFile.getUrl());
            }
            uiBean.setDesc(iNativeAdData.getDesc());
            // The click button text is given to both setters.
            uiBean.setTextButton(iNativeAdData.getClickBnText());
            uiBean.setClickBnText(iNativeAdData.getClickBnText());
            containerUI.initView(uiBean, new UIListener() {
                @Override
                public void onClosed() {
                    // Closing is reported through onADLoadFail with the text "close".
                    close();
                    if (adLoadListener != null) {
                        adLoadListener.onADLoadFail("close");
                    }
                }


                @Override
                public void onClicked(View view) {
                    RecordAd.record(activity, RecordAd.Type.SpotNat, RecordAd.Action.click);
                    iNativeAdData.onAdClick(view);
                    // Drops the clicked mate from the pool; for a fresh ad both arguments are
                    // null.
                    OppoNatMate.getInstance().setRemove(natMateBean, mateBean);
                    close();
                }

                @Override
                public void onViewInitSuccess() {
                    com.ly.http.utils.LogUtils.log("onViewInitSuccess");

                    callADLoadSuccess(activity, adLoadListener);
                    // A fresh ad, or a pooled mate whose isIsview() is false, is reported to the
                    // SDK as shown, so a mate already flagged is not reported again.
                    if (mateBean == null) {
                        iNativeAdData.onAdShow(containerUI.getView());
                    } else if(!mateBean.isIsview()){
                        iNativeAdData.onAdShow(containerUI.getView());
                    }
                    AdReqUtils.getInstance().setRecord(AdType.native1spot,AdType.show,AdType.unknown);
                }

                @Override
                public void onViewInitFailed(String errorMsg) {
                    adLoadListener.onADLoadFail(errorMsg);
                }
            });
        }
    }

}
