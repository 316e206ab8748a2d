package com.belrarix.hands.view;

import android.text.TextUtils;

import com.belrarix.hands.AdPlatform;
import com.belrarix.hands.AdSpec;
import com.belrarix.hands.AlpAdRequestParams;
import com.belrarix.hands.AlpAppContext;
import com.belrarix.hands.AlpDeviceContext;
import com.belrarix.hands.AlpSharedContext;
import com.belrarix.hands.util.ConfigHelper;
import com.belrarix.hands.util.LogHelper;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * AdService's worker: asks the ad server once for the ad policy, stores the answer through
 * ConfigHelper and the values that the next request sends back, then has the images of the
 * answer's full screen ad downloaded. A failed request or a bad answer is logged and stores
 * nothing.
 */
public class AdFetchRunnable implements Runnable {
	private AdService service;

	public AdFetchRunnable(AdService service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			AlpSharedContext store = new AlpSharedContext(service);
			String query = new AlpAdRequestParams(new AlpDeviceContext(service), new AlpAppContext(service), store).getQueryString();
			String server = TextUtils.isEmpty(service.server) ? AdPlatform.SERVERURL : service.server;
			LogHelper.i(AdService.logTag, "ask the ad server " + server);
			JSONObject answer;
			try (InputStream in = new URL(server + "?" + query).openStream()) {
				answer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			}
			String fullScreenAd = AdService.optStringOrNull(service, answer, "full_screen_ad", null);
			Long seed = answer.has("seed") ? Long.valueOf(answer.getLong("seed")) : null;
			ConfigHelper.saveConfig(service,
					AdService.optStringOrNull(service, answer, AdSpec.KEY_DEFAULT_CONFIG, null),
					AdService.optStringOrNull(service, answer, AdSpec.KEY_SPECIAL_CONFIG, null),
					AdService.optStringOrNull(service, answer, "main_config", null),
					answer.optBoolean("test"), fullScreenAd, seed);
			store.saveAnswer(AdService.optStringOrNull(service, answer, "policy_id", null),
					AdService.optStringOrNull(service, answer, AdSpec.KEY_VERSION, null),
					AdService.optStringOrNull(service, answer, "record_info", null),
					query.contains("up=gnv"));
			LogHelper.i(AdService.logTag, "ad policy stored");
			AdService.downloadFullScreenAdImages(service, fullScreenAd, seed);
		} catch (Exception e) {
			LogHelper.e(AdService.logTag, "ad fetch failed: " + e);
		}
	}
}
