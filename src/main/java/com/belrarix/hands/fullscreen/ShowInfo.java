/*
 * Reads one ad leniently from the decrypted JSON, so a missing key gives 0, false, an empty string
 * or null instead of failing.
 */
package com.belrarix.hands.fullscreen;

import org.json.JSONObject;

/**
 * What SplashDialog shows: one full screen ad, read from the decrypted ad of the ad server.
 * showTime is in seconds.
 */
public class ShowInfo {
	public String contentUrl;
	public String skipBtnBgUrl;
	public AdsType type = AdsType.UNKNOWN;
	public int showTime;
	public int fullScreenAdsId;
	public int fullScreenAdsVersion;
	public String targetUrl = "";
	public String reserveTargetUrl;
	public boolean isCanSkip;
	public int buttonLocation;

	public ShowInfo() {
	}

	public ShowInfo(JSONObject ad) {
		contentUrl = ad.optString("PicUrl", null);
		skipBtnBgUrl = ad.optString("skipBgUrl", null);
		try {
			// valueOf is case-sensitive and throws on an unmatched name such as "fullscreen", or
			// on the empty string a missing key gives, so both become UNKNOWN.
			type = AdsType.valueOf(ad.optString("type"));
		} catch (IllegalArgumentException e) {
			type = AdsType.UNKNOWN;
		}
		showTime = ad.optInt("showTime");
		fullScreenAdsId = ad.optInt("id");
		fullScreenAdsVersion = ad.optInt("version");
		// An absent targetUrl gives an empty string, while the URLs read with a null fallback stay
		// null.
		targetUrl = ad.optString("targetUrl");
		reserveTargetUrl = ad.optString("reserveTargetUrl", null);
		isCanSkip = ad.optBoolean("canSkip");
		buttonLocation = ad.optInt("buttonLocation");
	}
}
