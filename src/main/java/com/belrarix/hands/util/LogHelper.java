package com.belrarix.hands.util;

import android.util.Log;

/**
 * Log calls of the ad SDK, passed on to android.util.Log.
 */
public class LogHelper {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
