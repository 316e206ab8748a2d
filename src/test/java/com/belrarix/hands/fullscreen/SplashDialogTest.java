/*
 * Drives SplashDialog under Robolectric with an ad image copied into FileHelper's cache as ad.jpg.
 * It covers showing and skipping, the stored ad id and version that the next ad request sends,
 * opening the target or the reserve target on a click, and dismissal for an unknown type or an
 * image that was never cached.
 */
package com.belrarix.hands.fullscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.belrarix.hands.AlpAdRequestParams;
import com.belrarix.hands.AlpSharedContext;
import com.belrarix.hands.util.FileHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashDialogTest {
	private Activity activity;

	@Before
	public void cacheImage() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		File file = FileHelper.getImageFile("ad.jpg");
		file.getParentFile().mkdirs();
		// The dialog stays open only for an ad whose image file already exists, so each test
		// starts with ad.jpg cached.
		Files.copy(new File("stubs/images/ad.jpg").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private static JSONObject ad(String type, String picUrl) throws Exception {
		return new JSONObject().put("type", type).put("PicUrl", picUrl).put("showTime", 5).put("canSkip", true)
				.put("targetUrl", "http://ads.test/target").put("id", 5).put("version", 2);
	}

	private SplashDialog show(JSONObject ad) {
		SplashDialog dialog = new SplashDialog(activity, new ShowInfo(ad));
		dialog.show();
		// Idling the main looper runs the work the dialog queued while showing, before anything is
		// asserted.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void skipHidesAndTheNextRequestSendsTheShownAd() throws Exception {
		SplashDialog dialog = show(ad("FULLSCREEN", "http://ads.test/images/ad.jpg"));
		assertTrue(dialog.isShowing());
		// Showing stored the ad's id 5 and version 2, which the query reports as fsai and fsav.
		String query = new AlpAdRequestParams(null, null, new AlpSharedContext(activity)).getQueryString();
		assertTrue(query.contains("fsai=5") && query.contains("fsav=2"));
		dialog.skipButton.performClick();
		// Looper time is advanced two seconds so that any delayed dismissal after the skip click
		// has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void clickOpensTheTargetElseTheReserveTarget() throws Exception {
		SplashDialog dialog = show(ad("BOTTOM", "http://ads.test/images/ad.jpg"));
		// A click on the ad opens targetUrl and closes the dialog.
		dialog.adRootLayout.performClick();
		assertEquals("http://ads.test/target", shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(dialog.isShowing());

		// only http links can be opened now
		shadowOf(activity.getApplication()).checkActivities(true);
		ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
		ComponentName browser = new ComponentName("test.browser", "test.browser.Browser");
		packageManager.addActivityIfNotPresent(browser);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		packageManager.addIntentFilterForActivity(browser, filter);
		dialog = show(ad("SPLASH", "http://ads.test/images/ad.jpg").put("targetUrl", "market://details?id=ads.test")
				.put("reserveTargetUrl", "http://ads.test/reserve"));
		dialog.adRootLayout.performClick();
		// The market targetUrl finds no activity, so the click falls back to reserveTargetUrl,
		// which the registered http filter resolves.
		assertEquals("http://ads.test/reserve", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void unknownTypeOrMissingImageDismisses() throws Exception {
		// UNKNOWN is rejected even though its image is cached.
		assertFalse(show(ad("UNKNOWN", "http://ads.test/images/ad.jpg")).isShowing());
		// none.jpg was never cached, so the dialog closes although SPLASH is a valid type.
		assertFalse(show(ad("SPLASH", "http://ads.test/images/none.jpg")).isShowing());
	}
}
