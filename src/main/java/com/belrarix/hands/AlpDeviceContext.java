/*
 * Captures display size, telephony details and the Android id from a Context at construction and
 * exposes them through getters. With a null context the display stays at 320 by 480, the telephony
 * fields stay null or 0, and the id getters return a fixed placeholder. Telephony reads run inside
 * a catch-all, so a failure keeps the values read before it and leaves the rest unset.
 */
package com.belrarix.hands;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

public class AlpDeviceContext {
	
	public AlpDeviceContext(Context mContext){
		if(mContext!=null){
			// getWidth and getHeight give the default display's size in pixels.
			Display display = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			this.displayWidth = display.getWidth();
			this.displayHeight = display.getHeight();
			try{
				TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				if(tm!=null){
					this.countryCode = tm.getNetworkCountryIso();
					this.networkOperator = tm.getNetworkOperator();
					this.networkType = tm.getNetworkType();
					this.phoneType = tm.getPhoneType();
					// Last: without the phone-state permission it throws, and nothing is skipped.
					tm.getDeviceId();
				}
			}catch(Exception ex){
				
			}
			
			// Read outside the telephony try block, so it is set even when that block throws; a
			// null result is replaced by the placeholder in the getters.
			this.androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
	}
	
	/**
	 * Queries the content resolver on every call and needs a non-null context; unlike the instance
	 * getters it returns the raw value with no placeholder.
	 */
	public static  String getDeviceId(Context context) {
		return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private String androidId;
	private String countryCode;
	private String networkOperator;
	private int networkType;
	private int phoneType;
	private int displayWidth = 320;
	private int displayHeight = 480;
	
	public String getAndroidId(){
		return androidId==null?"ANDROID_SIMULATOR_0":androidId;
	}
	
	public String getCountryCode(){
		return this.countryCode;
	}

	/**
	 * Same value as getAndroidId; AlpAdRequestParams sends it as did.
	 */
	public String getDeviceId() {
		return androidId==null?"ANDROID_SIMULATOR_0":androidId;
	}

	public int getDisplayHeight() {
		return displayHeight;
	}

	public int getDisplayWidth() {
		return displayWidth;
	}

	public String getNetworkOperator() {
		return networkOperator;
	}

	/**
	 * Always null; no operator name is ever read.
	 */
	public String getNetworkOperatorName() {
		return null;
	}

	public int getNetworkType() {
		return this.networkType;
	}

	public int getPhoneType() {
		return this.phoneType;
	}
}
