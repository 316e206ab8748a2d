package net.blaze.forever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belrarix.hands.fullscreen.SplashDialog;
import com.belrarix.hands.util.ConfigHelper;
import com.belrarix.hands.util.FileHelper;
import com.belrarix.hands.view.AdService;
import com.belrarix.hands.view.AdsView;
import com.google.ads.AdView;
import com.sun.net.httpserver.HttpServer;
import com.welverex.piggy.deluxe.game.GodBubble;
import com.welverex.piggy.deluxe.game.R;

import adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * The app from its launcher against the ad server stand-in: the one in stubs/ on its answer file
 * and images, or the server that -Dad.server names.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void fetchesTheAnswerThenShowsBannerAndFullScreenAd() throws Exception {
		String server = System.getProperty("ad.server");
		HttpServer local = null;
		// Only when no address is given is a local server started, and only that one is stopped in
		// finally.
		if (server == null) {
			local = AdServer.start(new File("stubs/answer.json"), new File("stubs/images"), 0);
			server = "http://127.0.0.1:" + local.getAddress().getPort();
		}
		try {
			MyActivity main = startFromLauncher();
			// Robolectric does not run started services itself, so the recorded intent is taken
			// and the server address added before the service is built.
			Intent service = shadowOf(app).getNextStartedService();
			service.putExtra(AdService.SERVER_TEMP_KEY, server);
			// create, then onStartCommand with flags 0 and start id 1.
			Robolectric.buildService(AdService.class, service).create().startCommand(0, 1);
			waitFor("answer stored, images downloaded", () -> ConfigHelper.getConfigInfo(app) != null
					&& FileHelper.isFileExist("ad.jpg") && FileHelper.isFileExist("skip.jpg"));
			System.out.println("app: answer of " + server + " stored, ad.jpg and skip.jpg downloaded");

			AdsView banner = main.findViewById(R.id.layout_ad);
			waitFor("AdMob in the banner", () -> banner.getChildAt(0) instanceof AdView);
			TextView ad = (TextView) ((AdView) banner.getChildAt(0)).getChildAt(0);
			System.out.println("app: banner shows the AdMob stand-in: " + ad.getText());
			assertEquals("Ad: bubbles", ad.getText().toString());

			// A second start from the launcher, now with the answer and images stored.
			startFromLauncher();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog instanceof SplashDialog && dialog.isShowing());
			System.out.println("app: next start shows the full-screen ad");
			waitFor("full-screen ad hidden", () -> !dialog.isShowing());
			System.out.println("app: full-screen ad hidden after its show time");
		} finally {
			if (local != null) {
				local.stop(0);
			}
		}
	}

	private MyActivity startFromLauncher() {
		GodBubble launcher = Robolectric.buildActivity(GodBubble.class).setup().get();
		// Builds MyActivity from the intent that the launcher recorded.
		return Robolectric.buildActivity(MyActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
	}

	private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// 200 tries with 50 ms sleeps give the 10 s in the failure message; idling the main looper
		// first lets posted UI work run before each check.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("no " + what + " within 10 s");
	}
}
