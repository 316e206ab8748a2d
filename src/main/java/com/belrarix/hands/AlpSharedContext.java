package com.belrarix.hands;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The stored values that each ad request sends back, in the preferences update_service_config:
 * the policy id, version and record info of the last answer, the client GUID made once, whether
 * no answer came yet, the time of the last update check, and the update, promote, about and full
 * screen ad ids and versions (fcid and fcV are written by SplashDialog).
 */
public class AlpSharedContext {
	private static final String PREFS_NAME = "update_service_config";
	private SharedPreferences prefs;

	public AlpSharedContext(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (!prefs.contains("cg")) {
			prefs.edit().putString("cg", UUID.randomUUID().toString()).commit();
		}
	}

	/**
	 * Keeps the values of an answer; the update check time only when the request asked for a new
	 * version.
	 */
	public void saveAnswer(String policyId, String policyVersion, String recordInfo, boolean updateChecked) {
		SharedPreferences.Editor editor = prefs.edit().putString("pi", policyId).putString("pv", policyVersion)
				.putString("inrc", recordInfo).putBoolean("inu", false);
		if (updateChecked) {
			editor.putLong("uct", System.currentTimeMillis());
		}
		editor.commit();
	}

	public String getPolicyId() {
		return prefs.getString("pi", null);
	}

	public String getPolicyVersion() {
		return prefs.getString("pv", null);
	}

	public String getRecordInfo() {
		return prefs.getString("inrc", null);
	}

	public String getClientGuid() {
		return prefs.getString("cg", null);
	}

	public boolean isNewUser() {
		return prefs.getBoolean("inu", true);
	}

	public long getLastUpdateCheckTime() {
		return prefs.getLong("uct", 0L);
	}

	public int getUpdateId() {
		return prefs.getInt("upi", 0);
	}

	public int getUpdateVersion() {
		return prefs.getInt("upv", 0);
	}

	public int getPromoteId() {
		return prefs.getInt("pmi", 0);
	}

	public int getPromoteVersion() {
		return prefs.getInt("pmv", 0);
	}

	public int getAboutId() {
		return prefs.getInt("aai", 0);
	}

	public int getAboutVersion() {
		return prefs.getInt("aav", 0);
	}

	public int getFullScreenId() {
		return prefs.getInt("fcid", 0);
	}

	public int getFullScreenVersion() {
		return prefs.getInt("fcV", 0);
	}
}
