package com.belrarix.hands.entity;

import org.json.JSONObject;

/**
 * The main config of the answer: whether the default ad is open, and what it shows and links to.
 */
public class MainConfigSpec {
	public boolean mIsOpenDefaultAd;
	public String mDefaultAdText;
	public String mDefaultAdUrl;

	public MainConfigSpec(JSONObject json) {
		mIsOpenDefaultAd = json.optBoolean("openDefaultAd");
		mDefaultAdText = json.optString("defaultAdText");
		mDefaultAdUrl = json.optString("defaultAdUrl");
	}
}
