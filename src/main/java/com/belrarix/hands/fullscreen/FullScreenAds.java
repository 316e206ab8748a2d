package com.belrarix.hands.fullscreen;

import android.content.Context;
import android.text.TextUtils;

import com.belrarix.hands.downloadhelper.DownloadManager;
import com.belrarix.hands.util.FileHelper;
import com.belrarix.hands.util.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads the images of a full screen ad into FileHelper's image cache, under the last path
 * segment of their URL (SplashDialog.extractFileName). Each image downloads on its own thread, kept in downloadThreads under
 * that name, so SplashDialog does not delete a file that is still being written.
 */
public class FullScreenAds {
	public static final Map<String, Thread> downloadThreads = new ConcurrentHashMap<String, Thread>();
	private Context context;

	public FullScreenAds(Context context, String encryptedAd) {
		this.context = context;
	}

	public void downloadImage(final String url) {
		final String name = SplashDialog.extractFileName(url);
		if (TextUtils.isEmpty(name) || FileHelper.isFileExist(name) || !DownloadManager.isNetworkAvailable(context)) {
			return;
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				File file = FileHelper.getImageFile(name);
				File part = new File(file.getPath() + ".part");
				file.getParentFile().mkdirs();
				try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
				} catch (IOException e) {
					LogHelper.e("FullScreenAds", "download failed: " + url + " " + e);
					part.delete();
					return;
				}
				part.renameTo(file);
			}
		});
		downloadThreads.put(name, thread);
		thread.start();
	}
}
