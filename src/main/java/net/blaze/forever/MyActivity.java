package net.blaze.forever;

import android.app.Activity;
import android.os.Bundle;

import com.belrarix.hands.fullscreen.ShowInfo;
import com.belrarix.hands.fullscreen.SplashDialog;
import com.belrarix.hands.util.ConfigHelper;
import com.belrarix.hands.util.FileHelper;
import com.belrarix.hands.view.AdService;
import com.welverex.piggy.deluxe.game.R;

/**
 * The main activity: the main layout with its banner, the ad service, and the stored full screen
 * ad once its image is downloaded.
 */
public class MyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		AdService.startService(this);
		ShowInfo info = ConfigHelper.getShowInfo(this);
		if (info != null && FileHelper.isFileExist(SplashDialog.extractFileName(info.contentUrl))) {
			new SplashDialog(this, info).show();
		}
	}
}
