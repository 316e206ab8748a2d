package com.belrarix.hands.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belrarix.hands.AdSpec;
import com.belrarix.hands.AlpDeviceContext;
import com.belrarix.hands.AlpSecurityUtil;
import com.belrarix.hands.entity.BetaAdPolicyItem;
import com.belrarix.hands.entity.MainConfigSpec;
import com.belrarix.hands.fullscreen.ShowInfo;

import org.json.JSONObject;

/**
 * The last answer of the ad server, kept in the preferences: the ad policies, the main config,
 * the test flag and the encrypted full screen ad with its seed.
 */
public class ConfigHelper {
	private static final String PREFS_NAME = "ads_policy_config";
	private static MainConfigSpec mainConfigSpec;

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void saveConfig(Context context, String defaultPolicy, String specialPolicy,
			String mainConfig, boolean testMode, String fullScreenAd, Long seed) {
		getPrefs(context).edit().clear().putBoolean("stored", true)
				.putString("defaultPolicy", defaultPolicy)
				.putString("specialPolicy", specialPolicy)
				.putString("mainConfig", mainConfig)
				.putBoolean("testMode", testMode)
				.putString("fullScreenAd", fullScreenAd)
				.putLong("seed", seed == null ? 0L : seed).commit();
		// the specs are built anew from the new policies
		AdSpec.clear();
	}

	/**
	 * Null until an answer is stored; reads the main config for getMainConfigSpec too.
	 */
	public static BetaAdPolicyItem getConfigInfo(Context context) {
		SharedPreferences prefs = getPrefs(context);
		if (!prefs.getBoolean("stored", false)) {
			return null;
		}
		String mainConfig = prefs.getString("mainConfig", null);
		try {
			mainConfigSpec = mainConfig == null ? null : new MainConfigSpec(new JSONObject(mainConfig));
		} catch (Exception e) {
			LogHelper.e("ConfigHelper", "bad main config:" + mainConfig);
			mainConfigSpec = null;
		}
		return new BetaAdPolicyItem(prefs.getString("defaultPolicy", null), prefs.getString("specialPolicy", null));
	}

	public static MainConfigSpec getMainConfigSpec() {
		return mainConfigSpec;
	}

	public static boolean isTestMode(Context context) {
		return getPrefs(context).getBoolean("testMode", false);
	}

	/**
	 * The stored full screen ad, decrypted for this device; null when there is none or it can't
	 * be read.
	 */
	public static ShowInfo getShowInfo(Context context) {
		SharedPreferences prefs = getPrefs(context);
		String encryptedAd = prefs.getString("fullScreenAd", null);
		if (encryptedAd == null) {
			return null;
		}
		try {
			String ad = AlpSecurityUtil.decrypt(encryptedAd, prefs.getLong("seed", 0L), new AlpDeviceContext(context).getDeviceId());
			return new ShowInfo(new JSONObject(ad));
		} catch (Exception e) {
			LogHelper.e("ConfigHelper", "can not read the full screen ad: " + e);
			return null;
		}
	}
}
