/*
 * Sends ad, custom-event, level and feedback reports as HTTP POST bodies to paths under one base
 * URL, and mirrors ad and custom events to UMGameAgent analytics. The constructor picks the base
 * URL once and stores it in a static field that every instance method reads. Each reporting method
 * checks its own configuration gate, builds a JSON body from enum names, and posts it through
 * HttpReqUtils with empty callbacks, so server replies and failures are ignored.
 */
package com.xy.httpreq;

import android.util.Log;

import com.game.main.CmgameApplication;
import com.callevex.sdk.Configure;
import com.umeng.analytics.game.UMGameAgent;
import com.xy.utils.XLog;

import org.json.JSONObject;

public class AdReqUtils {
	private static AdReqUtils adReqUtils=null;
	private static String urls="https://api.service.example";
	
	/**
	 * Builds the instance lazily on first call and then returns that same instance.
	 */
	public static AdReqUtils getInstance() {
		if(adReqUtils==null){
			adReqUtils = new AdReqUtils();
		}
		return adReqUtils;
	}
	
	private static String baseurl ;
	private static String rooturl;
	/**
	 * Overwrites the static baseurl, so any new instance resets it for all callers. The configured
	 * rooturl wins, and a null or empty value falls back to urls with every percent sign removed.
	 */
	public AdReqUtils(){
		rooturl = Configure.getString(CmgameApplication.mContext,"rooturl");
		if(rooturl==null||rooturl.equals("")){
			baseurl=urls.replaceAll("%","");
		}
		else{
			baseurl = rooturl;
		}
		
	}
	
	/**
	 * Applies XOR 56 to each byte of the string's default-charset bytes. For example, 65 becomes
	 * 121, and applying it again restores 65.
	 */
	public static String getByteStr(String s){
		byte[] bytes = s.getBytes();
		for(int i=0;i<bytes.length;i++){
			bytes[i] =  (byte)(bytes[i]^56);
		}
		String ret=new String(bytes, 0, bytes.length);
		return ret;
	}
	
	/**
	 * Posts content unchanged and hands the caller's callback through, so only this method reports
	 * results back.
	 */
	public void setFeedback(final String content,final HttpReqUtils.HttpCallBack callback){
		String fullurl = baseurl+"/app/feedback/opinion";
		HttpReqUtils.getInstance().PostReq(fullurl,content,callback);
	}
	
	/**
	 * Only runs when the ad_track_log flag is true. An empty clickLocation keeps the body shape
	 * the same as the four-argument overload.
	 */
	public void setRecord(final AdType type,final AdType action,final AdType location){
		if(!HttpjsonUtils.getInstance().getBoolean("ad_track_log")){
			return;
		}
		JSONObject jobj = null;
		try {
			jobj = new JSONObject();
			jobj.put("action",action.name());
			jobj.put("location",location.name());
			jobj.put("type",type.name());
			jobj.put("nonceStr",SignUtils.getNonceStr());
			jobj.put("timestamp",SignUtils.getTime()+"");
			jobj.put("clickLocation","");
		} catch (Exception e) {

		}
		// The object already exists once the first put runs, so this only returns early when
		// construction itself failed.
		if(jobj==null){
			return;
		}
		Log.i("+++++++++++++++++++++++",type.name()+"=="+action.name()+"=="+location.name());
		// Event names join the three enum names with underscores, so names A, B and C give A_B_C.
		UMGameAgent.onEvent(CmgameApplication.mContext, String.format("%s_%s_%s",type.name(),action.name(),location.name()));
		String fullurl = baseurl+"/app/events/adRecord";
		HttpReqUtils.getInstance().PostReq(fullurl,jobj.toString(),new HttpReqUtils.HttpCallBack() {
			@Override
			public void OnFailure(String bundle) {

			}
			@Override
			public void onSuccess(String bundle) {

			}
		});
	}
	
	/**
	 * Same as the three-argument form, but clickLocation carries an enum name and is not blank.
	 */
	public void setRecord(final AdType type,final AdType action,final AdType location,final AdType clickLocation){
		if(!HttpjsonUtils.getInstance().getBoolean("ad_track_log")){
			return;
		}
		JSONObject jobj = null;
		try {
			jobj = new JSONObject();
			jobj.put("action",action.name());
			jobj.put("location",location.name());
			jobj.put("type",type.name());
			jobj.put("nonceStr",SignUtils.getNonceStr());
			jobj.put("timestamp",SignUtils.getTime()+"");
			jobj.put("clickLocation",clickLocation.name());
		} catch (Exception e) {
			
		}
		if(jobj==null){
			return;
		}
		Log.i("+++++++++++++++++++++++",type.name()+"=="+action.name()+"=="+location.name()+"=="+clickLocation.name());
		UMGameAgent.onEvent(CmgameApplication.mContext, String.format("%s_%s_%s",type.name(),action.name(),location.name()));
		String fullurl = baseurl+"/app/events/adRecord";
		HttpReqUtils.getInstance().PostReq(fullurl,jobj.toString(),new HttpReqUtils.HttpCallBack() {
			@Override
			public void OnFailure(String bundle) {

			}
			@Override
			public void onSuccess(String bundle) {

			}
		});
	}
	
	/**
	 * Adds the integer adType and posts to adRecordWithAdType, while the analytics event name
	 * still leaves adType out.
	 */
	public void setRecord(final AdType type,final AdType action,final AdType location,final int adType){
		if(!HttpjsonUtils.getInstance().getBoolean("ad_track_log")){
			return;
		}
		JSONObject jobj = null;
		try {
			jobj = new JSONObject();
			jobj.put("action",action.name());
			jobj.put("location",location.name());
			jobj.put("type",type.name());
			jobj.put("nonceStr",SignUtils.getNonceStr());
			jobj.put("timestamp",SignUtils.getTime()+"");
			jobj.put("adType",adType);
			jobj.put("clickLocation","");
		} catch (Exception e) {
			
		}
		if(jobj==null){
			return;
		}
		Log.i("+++++++++++++++++++++++",type.name()+"=="+action.name()+"=="+location.name()+"=="+adType);
		UMGameAgent.onEvent(CmgameApplication.mContext, String.format("%s_%s_%s",type.name(),action.name(),location.name()));
		String fullurl = baseurl+"/app/events/adRecordWithAdType";
		HttpReqUtils.getInstance().PostReq(fullurl,jobj.toString(),new HttpReqUtils.HttpCallBack() {
			@Override
			public void OnFailure(String bundle) {

			}
			@Override
			public void onSuccess(String bundle) {

			}
		});
	}
	
	/**
	 * Skipped entirely when reqprotocol equals 1. Otherwise the analytics event is sent before the
	 * JSON body is built.
	 */
	public void setEventsOther(final Action type,final Action action){
		if(Configure.getInt(CmgameApplication.mContext,"reqprotocol")==1){
			return;
		}
		XLog.e("========",type.name()+"=="+action.name());
		UMGameAgent.onEvent(CmgameApplication.mContext, String.format("%s_%s",type.name(),action.name()));
		JSONObject jobj = null;
		try {
			jobj = new JSONObject();
			jobj.put("action",action.name());
			jobj.put("type",type.name());
		} catch (Exception e) {
			
		}
		if(jobj==null){
			return;
		}
		String fullurl = baseurl+"/app/events/customEvents";
		HttpReqUtils.getInstance().PostReq(fullurl,jobj.toString(),new HttpReqUtils.HttpCallBack() {
			@Override
			public void OnFailure(String bundle) {

			}
			@Override
			public void onSuccess(String bundle) {

			}
		});
	}
	
	/**
	 * Posts only when trackNum is exactly 100, sending the caller's content as the body without
	 * change.
	 */
	public void setlevelRecord(final String content){
		if(Configure.getInt(CmgameApplication.mContext,"trackNum")!=100){
			return;
		}
		String fullurl = baseurl+"/app/events/levelRecord";
		HttpReqUtils.getInstance().PostReq(fullurl,content,new HttpReqUtils.HttpCallBack() {
			@Override
			public void OnFailure(String bundle) {

			}
			@Override
			public void onSuccess(String bundle) {

			}
		});
	}
	
}
