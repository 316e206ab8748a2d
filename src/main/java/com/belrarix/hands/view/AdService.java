/*
 * Android started service that launches, at most once per process, a daemon thread running
 * AdFetchRunnable. It also supplies static helpers that read optional JSON strings and fetch the
 * images of an encrypted full screen ad. startService sends the start intent, onStart creates the
 * thread, and onDestroy interrupts it.
 */
package com.belrarix.hands.view;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.belrarix.hands.AlpDeviceContext;
import com.belrarix.hands.AlpSecurityUtil;
import com.belrarix.hands.fullscreen.FullScreenAds;
import com.belrarix.hands.util.LogHelper;

import org.json.JSONObject;

public class AdService extends Service {

	/**
	 * Set on the first start and never cleared in this class, so later starts, even after
	 * onDestroy, stop the service instead of creating a new thread.
	 */
	private static boolean serviceStarted = false;
	String adState = "0";
	static String  logTag = "AdService";

	private Runnable workerTask = new AdFetchRunnable(this);
	private static Thread serviceThread;
	public static final String SERVER_TEMP_KEY = "server";
	// the ad server that the worker asks, from the start intent; null asks AdPlatform.SERVERURL
	String server;

	// Returns the value of the given key, or null if it is missing or JSON null.
	static String optStringOrNull(AdService service, JSONObject json, String name, String unused) {
		// isNull is true for a missing key or a JSON null, so both yield null; otherwise optString
		// returns the value as a string.
		return !json.isNull(name) ? json.optString(name, null) : null;
	}

	// Decrypts the full screen ad data and downloads its images.
	static void downloadFullScreenAdImages(AdService service, String encryptedAd, Long keySeed) {
		if (!TextUtils.isEmpty(encryptedAd)) {
			try {
				// Unboxing throws if keySeed is null; that, a decryption or JSON failure, and any
				// download error all end in the catch below.
				long seed = keySeed;
				String decrypted = AlpSecurityUtil.decrypt(encryptedAd, seed, new AlpDeviceContext(service.getBaseContext()).getDeviceId());
				JSONObject adJson = new JSONObject(decrypted);
				String picUrl = adJson.optString("PicUrl", null);
				String skipBgUrl = adJson.optString("skipBgUrl", null);
				FullScreenAds ads = new FullScreenAds(service.getBaseContext(), encryptedAd);
				ads.downloadImage(picUrl);
				ads.downloadImage(skipBgUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void startService(Context context){
		LogHelper.i(logTag, "start Services...");
		Intent intent = new Intent(context, AdService.class);
		context.startService(intent);
	}


	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service start-only; it cannot be bound.
		return null;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (serviceThread != null && serviceThread.isAlive()) {
			try {
				serviceThread.interrupt();
				serviceThread = null;
			} catch (Exception e) {
				// eat the exception
			}
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if(intent!=null){
			server = intent.getStringExtra(SERVER_TEMP_KEY);
			if (serviceThread == null && !serviceStarted) {
				serviceStarted = true;
				serviceThread = new Thread(workerTask);
				serviceThread.setDaemon(true);
				serviceThread.start();
			}
			else{
				this.stopSelf();
			}
		}else{
			this.stopSelf();
		}
	}
}
