package com.belrarix.hands.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.belrarix.hands.defaultads.DefaultAdView;
import com.belrarix.hands.util.ConfigHelper;
import com.welverex.piggy.deluxe.game.R;

import net.blaze.forever.MyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdsViewTest {
	private static final String BANNER_SPEC = "[{\"placement\":\"main_banner\"}]";
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void defaultAdShowsOnAdMobFailureAndHidesWhenPolicyDisabled() throws Exception {
		MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
		AdsView banner = activity.findViewById(R.id.layout_ad);
		// no AdMob unit id: the AdMob load fails. A new answer keeps the special specs of an
		// earlier one (AdSpec), so each answer here has its own.
		ConfigHelper.saveConfig(app, "{\"enable\":true,\"admobRate\":100}", BANNER_SPEC,
				"{\"openDefaultAd\":true,\"defaultAdText\":\"More games\",\"defaultAdUrl\":\"http://ads.test/games\"}", false, null, null);
		// the next poll finds the answer, then the first swap runs
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		View shown = banner.getChildAt(0);
		assertTrue(shown instanceof DefaultAdView);
		shown.performClick();
		assertEquals("http://ads.test/games", shadowOf(activity).getNextStartedActivity().getDataString());

		ConfigHelper.saveConfig(app, "{\"enable\":false}", BANNER_SPEC, null, false, null, null);
		banner.requestAdParameters();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, shown.getVisibility());
		// laid out again on the UI thread: the banner takes no room
		assertEquals(0, banner.getHeight());
	}

	@Test
	public void disabledPolicyStartsNoSwappingWhenTheWindowShows() throws Exception {
		MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
		AdsView banner = activity.findViewById(R.id.layout_ad);
		ConfigHelper.saveConfig(app, "{\"enable\":false}", BANNER_SPEC, null, false, null, null);
		Thread.sleep(2000);
		banner.dispatchWindowVisibilityChanged(View.VISIBLE);
		Field swapTimer = AdsView.class.getDeclaredField("swapTimer");
		swapTimer.setAccessible(true);
		assertNull(swapTimer.get(banner));
	}
}
