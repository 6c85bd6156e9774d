/*
 * Holds one keyword rule for ranking native ads together with the ads matched to it: the word to
 * look for, a key, a click quota (ccount), a level used for ordering, the time of the last match,
 * a click counter and a position. OppoNatMate builds these rules from configuration, appends a
 * MateBean whenever an ad's title or description contains the word, and takes it out again in
 * setRemove while counting clicks against the quota.
 */
package com.callevex.manager;

import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.params.INativeAdData;

import java.util.ArrayList;
import java.util.List;

public class NatMateBean {

    /**
     * Stores the given list instance as is, so the caller and this rule share it; OppoNatMate
     * passes a fresh ArrayList for each rule.
     */
    public NatMateBean(String word, String key, int ccount, int level, List<MateBean> mateBeanList,
                       long time, int clicknum, int position) {
        this.word = word;
        this.key = key;
        this.ccount = ccount;
        this.level = level;
        this.mateBeanList = mateBeanList;
        this.time = time;
        this.clicknum = clicknum;
        this.position = position;
    }

    public NatMateBean() {

    }

    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private int clicknum;

    public int getClicknum() {
        return clicknum;
    }

    public void setClicknum(int clicknum) {
        this.clicknum = clicknum;
    }

    private String word;
    private String key;
    private int ccount;
    private int level;

    private long time;
    /**
     * Starts empty so a rule made by the no-argument constructor can take ads at once;
     * setMateBeanList swaps in the given list instance.
     */
    private List<MateBean> mateBeanList = new ArrayList<>();

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }


    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getCcount() {
        return ccount;
    }

    public void setCcount(int ccount) {
        this.ccount = ccount;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<MateBean> getMateBeanList() {
        return mateBeanList;
    }

    public void setMateBeanList(List<MateBean> mateBeanList) {
        this.mateBeanList = mateBeanList;
    }

    /**
     * One matched ad: the data whose title and description were matched, and the NativeAd that
     * loaded it. isview is false for ads loaded by OppoNatMate.setNative and true for ads handed
     * in through addNatlist.
     */
    public static class MateBean {
        //接口
        private INativeAdData iNativeAdData;
        //实例
        private NativeAd nativeAd;
        //是否曝光
        private boolean isview;

        public INativeAdData getiNativeAdData() {
            return iNativeAdData;
        }

        public void setiNativeAdData(INativeAdData iNativeAdData) {
            this.iNativeAdData = iNativeAdData;
        }

        public NativeAd getNativeAd() {
            return nativeAd;
        }

        public void setNativeAd(NativeAd nativeAd) {
            this.nativeAd = nativeAd;
        }

        public boolean isIsview() {
            return isview;
        }

        public void setIsview(boolean isview) {
            this.isview = isview;
        }
    }
}
