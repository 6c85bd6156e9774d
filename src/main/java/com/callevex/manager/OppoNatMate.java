/*
 * Keeps keyword-ranked OPPO native ads ready for two slots, banner and interstitial ("spots"), in
 * one process-wide instance. getPriority must run first: it reads the on/off switch, the native ad
 * ids and a JSON rule set, and every method except getNatlist does nothing while the switch is
 * off. loadAdAll then requests one ad per id; a result whose title or description contains a
 * rule's word is stored under that rule, as are ads handed in through addNatlist. Callers read the
 * ranked rules with getNatlist, test for stored ads with isNatmate, filter with isExclude and
 * report a used ad with setRemove.
 */
package com.callevex.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;

import com.game.main.CmgameApplication;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.callevex.sdk.Configure;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OppoNatMate {

    private static OppoNatMate oppoNatMate;

    /**
     * Native ad placement ids filled by getPriority; their order decides which slot each load
     * serves.
     */
    private List<String> mlist = new ArrayList<>();

    /**
     * Rules for the interstitial slot; bannerlist holds the banner rules. Both are built from the
     * same JSON entries but as separate NatMateBean objects, so matches and click counts stay
     * apart.
     */
    private List<NatMateBean> spotslist = new ArrayList<>();

    private List<NatMateBean> bannerlist = new ArrayList<>();

    public static synchronized OppoNatMate getInstance() {
        if (oppoNatMate == null) {
            oppoNatMate = new OppoNatMate();
        }
        return oppoNatMate;
    }

    private NativeAd nativeAd;


    /**
     * Set only by getPriority, so it stays false until that runs.
     */
    boolean ispriority = false;

    public void getPriority() {


        ispriority = Configure.isOpen(CmgameApplication.mContext, "isprioritys");

        if (ispriority == false) {
            return;
        }

        // Calling this again appends to mlist and the rule lists, which duplicates entries, while
        // excludelist is cleared and refilled.
        mlist.addAll(Configure.getIdModel("oppo").getNativeidList());

        // Expected shape: an object with a "priority" array of objects carrying word, key, ccount
        // and level, and an "exclude" array of strings. A missing field or bad JSON stops parsing
        // there, keeping the rules already added and, if the failure comes before the clear, the
        // previous exclude list.
        String str = Configure.getString(CmgameApplication.mContext,
                "showprioritys");
        try {
            JSONObject jsonObject = new JSONObject(str);

            JSONArray jsonArray = jsonObject.getJSONArray("priority");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjects = jsonArray.getJSONObject(i);
                String word = jsonObjects.getString("word");
                String key = jsonObjects.getString("key");
                int ccount = jsonObjects.getInt("ccount");
                int level = jsonObjects.getInt("level");
                spotslist.add(new NatMateBean(word, key, ccount, level, new ArrayList<>(), 0, 0, 0));
                bannerlist.add(new NatMateBean(word, key, ccount, level, new ArrayList<>(), 0, 0, 0));
            }

            JSONArray excludeArray = jsonObject.getJSONArray("exclude");

            excludelist.clear();
            for (int i = 0; i < excludeArray.length(); i++) {
                excludelist.add(excludeArray.getString(i));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private List<String> excludelist = new ArrayList<>();

    /**
     * True when any exclude word appears in the ad's title or description; false while the switch
     * is off or for a null ad.
     */
    public boolean isExclude(INativeAdData adData) {
        if (ispriority == false) {
            return false;
        }
        if (adData == null) {
            return false;
        }
        boolean isexclude = false;
        for (String name : excludelist) {
            if (mentions(adData, name)) {
                isexclude = true;
            }
        }
        return isexclude;
    }

    /**
     * True when the ad's title or description contains the word; a missing one matches nothing.
     */
    private static boolean mentions(INativeAdData adData, String word) {
        return (adData.getTitle() != null && adData.getTitle().contains(word)) || (adData.getDesc() != null && adData.getDesc().contains(word));
    }

    public void loadAdAll(Activity activity) {

        if (ispriority == false) {
            return;
        }
        // Indexes above half the count, by integer division, load for the interstitial list and
        // the rest for banners: with 5 ids, 5/2 is 2, so ids 3 and 4 feed spots and 0 to 2 feed
        // banners; with 1 id, the only load goes to banners.
        for (int i = 0; i < mlist.size(); i++) {
            setNative(activity, mlist.get(i), i > (mlist.size() / 2));
        }
    }

    private void setNative(Activity activity, String id, boolean isspots) {

        if (ispriority == false) {
            return;
        }
        // Each load keeps its own ad: the field is replaced by the next load before this one answers.
        final NativeAd[] ad = new NativeAd[1];
        nativeAd = ad[0] = new NativeAd(activity, id,
                new INativeAdListener() {
                    @Override
                    public void onAdSuccess(List<INativeAdData> list) {

                        // Only the first ad of a result is matched, and it is added to every rule
                        // whose word it contains, so one ad can sit under several rules.
                        if (list != null) {
                            if (list.size() > 0) {
                                INativeAdData adData = list.get(0);
                                if (adData != null) {
                                    Log.e("================", adData.getTitle() + "==" + adData.getDesc() + "==" + isspots);
                                    for (NatMateBean natMateBean : ((isspots == false) ? bannerlist : spotslist
                                    )) {
                                        if (mentions(adData, natMateBean.getWord())) {
                                            NatMateBean.MateBean mateBean = new NatMateBean.MateBean();
                                            mateBean.setiNativeAdData(adData);
                                            mateBean.setNativeAd(ad[0]);
                                            mateBean.setIsview(false);
                                            natMateBean.getMateBeanList().add(mateBean);
                                            natMateBean.setTime(System.currentTimeMillis());
                                        }
                                    }
                                }
                            }
                        }

                    }

                    @Override
                    public void onAdFailed(NativeAdError adError) {
                        // Destroys the NativeAd of this load through the captured array, not
                        // whatever the field holds by now.
                        Log.e("================", adError.toString());
                        if (ad[0] != null) {
                            ad[0].destroyAd();
                        }
                    }

                    @Override
                    public void onAdError(NativeAdError error, INativeAdData data) {

                    }
                });
        nativeAd.loadAd();
    }

    /**
     * Sorts the chosen list in place by ascending level and returns the live list, so callers see
     * later matches and removals. List.sort is stable, so rules of equal level keep their
     * configured order. This also runs while the switch is off.
     */
    @SuppressLint("NewApi")
    public List<NatMateBean> getNatlist(boolean isspots) {
        if (isspots == false) {
            bannerlist.sort(Comparator.comparing(NatMateBean::getLevel));
            return bannerlist;
        } else {
            spotslist.sort(Comparator.comparing(NatMateBean::getLevel));
            return spotslist;
        }
    }


    /**
     * Takes a used ad out of its rule and counts a click; the counter wraps to 0 on reaching
     * ccount. With ccount 3 it goes 1, 2, then 3, which resets to 0; with ccount 0 or less it
     * resets on every call.
     */
    public void setRemove(NatMateBean natMateBean, NatMateBean.MateBean mateBean) {
        if (ispriority == false) {
            return;
        }
        if (natMateBean == null) {
            return;
        }
        if (mateBean == null) {
            return;
        }
        natMateBean.getMateBeanList().remove(mateBean);

        natMateBean.setClicknum(natMateBean.getClicknum() + 1);

        if (natMateBean.getClicknum() >= natMateBean.getCcount()) {
            natMateBean.setClicknum(0);
        }
    }

    /**
     * Same matching as the setNative callback, but for ads the caller loaded: they are stored with
     * isview true and the caller's NativeAd, and the result tells whether any rule took the ad.
     */
    public boolean addNatlist(List<INativeAdData> list, NativeAd nativeAd1, boolean isspots) {

        if (ispriority == false) {
            return false;
        }

        boolean ismate = false;
        if (list != null) {
            if (list.size() > 0) {
                INativeAdData adData = list.get(0);
                if (adData != null) {
                    Log.e("================", adData.getTitle() + "==" + adData.getDesc() + "==");
                    for (NatMateBean natMateBean : ((isspots == false) ? bannerlist : spotslist
                    )) {
                        if (mentions(adData, natMateBean.getWord())) {
                            NatMateBean.MateBean mateBean = new NatMateBean.MateBean();
                            mateBean.setiNativeAdData(adData);
                            mateBean.setNativeAd(nativeAd1);
                            mateBean.setIsview(true);
                            natMateBean.getMateBeanList().add(mateBean);
                            natMateBean.setTime(System.currentTimeMillis());

                            ismate = true;
                        }
                    }
                }
            }
        }
        return ismate;
    }


    /**
     * True when at least one rule in the chosen list holds a stored ad.
     */
    public boolean isNatmate(boolean isspots) {
        if (ispriority == false) {
            return false;
        }
        boolean ismate = false;
        for (int i = 0; i < ((isspots == false) ? bannerlist : spotslist
        ).size(); i++) {
            if (((isspots == false) ? bannerlist : spotslist
            ).get(i).getMateBeanList().size() > 0) {
                ismate = true;
            }
        }
        return ismate;
    }


}
