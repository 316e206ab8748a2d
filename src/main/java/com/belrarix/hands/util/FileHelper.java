package com.belrarix.hands.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Images of the full screen ads, cached by file name in one fixed folder of the external storage,
 * and bitmaps read from the app's assets.
 */
public class FileHelper {

	public static File getImageFile(String name) {
		return new File(new File(Environment.getExternalStorageDirectory(), "belrarix/images"), name);
	}

	public static boolean isFileExist(String name) {
		return !TextUtils.isEmpty(name) && getImageFile(name).isFile();
	}

	public static Bitmap fetchImage(String name) {
		return BitmapFactory.decodeFile(getImageFile(name).getPath());
	}

	public static boolean delImage(String name) {
		return getImageFile(name).delete();
	}

	public static Bitmap readBitmapFromAsset(Context context, String name) {
		try (InputStream in = context.getAssets().open(name)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			LogHelper.e("FileHelper", "no asset " + name);
			return null;
		}
	}
}
