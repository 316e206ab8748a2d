/*
 * Reads the host app's package name and version from PackageManager once at construction, keeping
 * version code 0 and name "1.0.0" when the context is null or the lookup fails. getPackageName is
 * resolved on each call and may be replaced by a manifest meta-data value.
 */
package com.belrarix.hands;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.belrarix.hands.util.LogHelper;

public class AlpAppContext {
	private Context context;
	private String packageName;
	private int versionCode = 0;
	private String versionName = "1.0.0";
	
	public AlpAppContext(Context context){
		// A null context leaves both context and packageName null, so getPackageName then returns
		// null.
		if(context!=null){
			this.context = context;
			this.packageName = context.getPackageName();
			PackageManager pm = context.getPackageManager();
			try {
				PackageInfo packageInfo = pm.getPackageInfo(this.packageName, 0);
				if(packageInfo!=null){
					this.versionCode = packageInfo.versionCode;
					this.versionName = packageInfo.versionName;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Prefers a non-empty com.beta.ads.PACKAGE meta-data string over the real package name, and
	 * falls back to the real name when that entry is missing or empty or the lookup fails.
	 */
	public String getPackageName(){
		String packageName = this.packageName;
		 try {
			 if(this.context!=null){
				 ApplicationInfo appInfo = this.context.getPackageManager().getApplicationInfo(
						 this.packageName, PackageManager.GET_META_DATA);
				 if(appInfo!=null&&appInfo.metaData!=null){
					 String value = appInfo.metaData.getString("com.beta.ads.PACKAGE");
					 if(!TextUtils.isEmpty(value))
						 packageName = value;
				 }
			 }
		 } catch (PackageManager.NameNotFoundException e) {
			 LogHelper.i("AdsSDK", e.getMessage());
		 }
		 return packageName;
	 }
	
	public int getVersionCode(){
		return this.versionCode;
	}
	
	public String getVersionName(){
		return this.versionName;
	}
}
