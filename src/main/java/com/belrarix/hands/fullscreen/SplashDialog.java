/*
 * Shows a promotional image in a non-cancelable full-screen dialog, laid out as FULLSCREEN, SPLASH
 * or BOTTOM according to ShowInfo.type, with a skip button, entry and exit animations and a
 * click-through to a target link. onCreate loads the image files through prepareContent, builds
 * the view tree for the type, then calls showAds, which starts the entry animation and a Timer.
 * The Timer posts message 1 every 100 ms to a Handler, which re-lays out the skip button when the
 * orientation changes and counts displayDuration down to hideAds. hideAds plays the exit
 * animation, whose end listener dismisses the dialog; dismiss stops the timer and sets a dismissed
 * flag that show honours.
 */
package com.belrarix.hands.fullscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.belrarix.hands.downloadhelper.DownloadManager;
import com.belrarix.hands.util.FileHelper;
import com.belrarix.hands.util.LinkTargetManager;
import com.belrarix.hands.util.LogHelper;
import com.belrarix.hands.util.PromotionTrackerHelper;

import java.util.Timer;
import java.util.TimerTask;

public class SplashDialog  extends Dialog {
	protected static final String TAG = "SplashDialog";
	/**
	 * Orientation the skip button was last laid out for; it starts at 0, which matches neither
	 * portrait nor landscape, so the first call to adjustLayoutForOrientation always lays out.
	 */
	private int            lastOrientation;
	/**
	 * Transparent root set as the dialog content and sized to the screen in pixels; adRootLayout,
	 * which holds the image and the skip button, is placed inside it.
	 */
	RelativeLayout	contentView;					
	RelativeLayout	adRootLayout;
	ImageView	imageView;
	Button  skipButton;
	Bitmap	contentBitmap ;
	private Bitmap skipBitmap;
	private Animation showAnimation;
	Animation hideAnimation;
	/**
	 * One Timer per dialog: dismiss cancels it, and a cancelled java.util.Timer accepts no new
	 * schedules, so the countdown can start only once.
	 */
	Timer   timer = new Timer();
	/**
	 * Screen size in pixels and density from the default display, refreshed in the constructor and
	 * on each orientation change; these literals apply only if no WindowManager is returned.
	 */
	private int  screenWidth = 320; //default screen width
	private int  screenHeight = 480;//default screen height
	private float density = 1.0f;
	/**
	 * Remaining display time in 100 ms ticks; onCreate replaces the 15 with showInfo.showTime *
	 * 10, so a showTime of 3 gives 30 ticks, about 3 seconds.
	 */
	int	 displayDuration = 15;
	/**
	 * Static, so the label read in onCreate is shared by every instance and passed as the label of
	 * each tracking event.
	 */
	static String appName = null;
	/**
	 * True from the start of the show animation until the hide animation ends; while it is true,
	 * window attribute changes re-lay out the views.
	 */
	boolean animationStarted = false;
	ShowInfo  showInfo = new ShowInfo();
	Activity activity;
	
	
	/**
	 * Bound to the looper of the thread that built the dialog, so the Timer's background ticks
	 * reach the views only through this handler.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				int newOrientation = SplashDialog.this.getContext()
						.getResources().getConfiguration().orientation;
				// adjustLayoutForOrientation records the new orientation, so this re-layout runs
				// at most once per change.
				if (lastOrientation != newOrientation) {
					adjustLayoutForOrientation();
				}
				// count down the display time, one tick every 100 ms
				if (displayDuration > 0) {
					displayDuration--;
					// Only the tick that takes the count from 1 to 0 starts hiding; later ticks
					// find 0 and do nothing, so hideAds runs once from here.
					if (displayDuration == 0) {
						hideAds();
					}
				}
				break;
			}
		};
	};
	/**
	 * Scheduled in showAds with a 100 ms delay and period; it only posts message 1, so all view
	 * work happens on the handler's thread.
	 */
	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			handler.sendEmptyMessage(1);
		}
	};

	
	/**
	 * Looks up a style resource by name in the app's own package; getIdentifier returns 0 when
	 * none exists, and -1 comes back only if the lookup throws.
	 */
	private static int getStyleId(Context context, String name){
		int    styleId = -1;
		try {
			styleId = context.getResources().getIdentifier(name, "style", context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Layout resource '" + name+ ".xml" + "' not found," +
					"please be sure it has been add to your layout folder!");
			return -1;
		}
		return styleId;
	}
	
	
	/**
	 * Returns the text after the last slash, used as the local file name of a downloaded image:
	 * a/b/ad.png gives ad.png. Null or empty input, or a string with no slash, gives null; a
	 * trailing slash gives an empty name.
	 */
	public static String extractFileName(String  url){
		String  imageName = null;
		if (TextUtils.isEmpty(url)) {
			return imageName;
		}
		
		int pos = url.lastIndexOf("/");
		if(pos != -1){
		    imageName =url.substring(pos + 1);
		}
		return imageName;
	}

	
	/**
	 * The context is cast to Activity, so it must be one; openTarget passes it to
	 * LinkTargetManager. Full-screen flags are set before any content, the dialog ignores back
	 * presses, and the screen metrics read here are the starting values.
	 */
	public SplashDialog(Context context, ShowInfo info) {
		super(context, getStyleId(context, "FullScreenAds"));
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if(context == null || info == null){
			dismiss();
		}
		setCancelable(false);
		activity = (Activity) context;
		showInfo = info;
		WindowManager wm = (WindowManager) this.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		if(wm != null){
			DisplayMetrics dm = new DisplayMetrics();  
			wm.getDefaultDisplay().getMetrics(dm);
	        screenWidth = dm.widthPixels;
	        screenHeight = dm.heightPixels;
	        density = dm.density;
		}
	}
	
	
	/**
	 * Logs the current display size; once the show animation is running, it swaps the content
	 * view's width and height on a rotation and re-lays out the skip button. lastOrientation still
	 * holds the old value at the check, because adjustLayoutForOrientation updates it afterwards.
	 */
	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		LogHelper.i(TAG, "flags:" + params.flags);
		LogHelper.i(TAG, "screenOrientation:" + params.screenOrientation);
		WindowManager wm = (WindowManager) this.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		if(wm != null){
			DisplayMetrics dm = new DisplayMetrics();  
			wm.getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			LogHelper.i(TAG, "width : " + width);
			LogHelper.i(TAG, "height : " + height);
		}
		if(animationStarted){
			// Only a rotation swaps the content view's sides.
			if(contentView != null && lastOrientation != this.getContext().getResources().getConfiguration().orientation){
				int  width = contentView.getLayoutParams().width;
				contentView.getLayoutParams().width = contentView.getLayoutParams().height;
				contentView.getLayoutParams().height = width;
				contentView.invalidate();
			}
			adjustLayoutForOrientation();
		}
		super.onWindowAttributesChanged(params);
	}
	
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		LogHelper.i(TAG, "onWindowFocusChanged, hasfocus:" + hasFocus);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		LogHelper.i(TAG, "onStart.....");
	}
	
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		LogHelper.i(TAG, "onContentChanged...");
	}
	
	
	/**
	 * Loads the content and skip images from files named after the last segment of their URLs, and
	 * returns true only when a content bitmap was decoded. The skip image falls back to a bundled
	 * asset chosen by ad type.
	 */
	private boolean  prepareContent(ShowInfo info){
		boolean  ret = false;
		if(info != null ){
			LogHelper.e(TAG, "prepareAdsContent....");
			String  contentName = extractFileName(info.contentUrl);
			LogHelper.e(TAG, "show image time :" + System.currentTimeMillis());
			LogHelper.e(TAG, "content image name :" + contentName);
			if(FileHelper.isFileExist(contentName)){
				contentBitmap = FileHelper.fetchImage(contentName);
				if(contentBitmap != null){
				    LogHelper.i(TAG, "**bitmap w:" + contentBitmap.getWidth());
				    LogHelper.i(TAG, "**screen w:" + screenWidth);
				    // Scales by density / 1.5, so at density 1.5 an image keeps its size; a
				    // 480x800 image at density 2.0 becomes 640x1066 (800 * 2 / 1.5 = 1066.67,
				    // truncated).
				    int  newImageWidth = (int) ((contentBitmap.getWidth() * density)/1.5f);
				    int newImageHeight = (int) ((contentBitmap.getHeight() * density)/1.5f);	
				    // If scaling throws, the unscaled bitmap is kept and still counts as success.
				    try {
				    	contentBitmap = Bitmap.createScaledBitmap(contentBitmap, newImageWidth, newImageHeight, true);
					} catch (Exception e) {
					}
				    
				    ret = true;
				}else{
					// A file that exists but will not decode is deleted, unless a download thread
					// registered under the same name is still alive and may be writing it.
					Thread thread = FullScreenAds.downloadThreads.get(contentName);
					if(thread==null||!thread.isAlive())
					 FileHelper.delImage(contentName);
				}
			}
			
			String skipName = extractFileName(info.skipBtnBgUrl);
			LogHelper.e(TAG, "skip image name :" + skipName);
			if(FileHelper.isFileExist(skipName)){
				LogHelper.e(TAG, "latest time :" + System.currentTimeMillis());
				skipBitmap = FileHelper.fetchImage(skipName);
				if(skipBitmap == null){
					Thread thread = FullScreenAds.downloadThreads.get(skipName);
					if(thread==null||!thread.isAlive())
			       FileHelper.delImage(skipName);
				}
			}
			
			// Used when no skip file exists or it failed to decode: SPLASH and BOTTOM have their
			// own asset names, and any other type uses the generic one.
			if(skipBitmap == null){
				if(showInfo != null){
					String  skipNameInAsset = "btn_skip_bg.jpg";
					if(showInfo.type == AdsType.SPLASH){
						skipNameInAsset = "splansh_skip_bg.jpg";
					}else if(showInfo.type == AdsType.BOTTOM){
						skipNameInAsset = "bottom_skip_bg.jpg";
					}
				    skipBitmap = FileHelper.readBitmapFromAsset(this.getContext(), skipNameInAsset);
				    LogHelper.i(TAG, "get skip bitmap from asset.");
				}
			}
			LogHelper.i(TAG, "content bitmap is null or recyle:" + (contentBitmap == null || contentBitmap.isRecycled()));
			LogHelper.i(TAG, "skip bitmap is null or recyle:" + (skipBitmap == null || skipBitmap.isRecycled()));
			
		}
		
		return ret;
	}

	/**
	 * Builds in a fixed order: prepareContent runs before showTime is read and before the views
	 * are sized from the bitmap, and showAds runs last, after adRootLayout is attached.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(showInfo != null){
			if(!prepareContent(showInfo)){
				dismiss();
			}
		}else{
			dismiss();
		}
		
		//read config
		displayDuration = showInfo.showTime * 10;
		LogHelper.i(TAG, "mDensity :" + density);
		LogHelper.i(TAG, "show config :" + showInfo.contentUrl);
		//save data to preference
		SharedPreferences p = this.getContext().getSharedPreferences("update_service_config", Context.MODE_PRIVATE);
		p.edit().putInt("fcid", showInfo.fullScreenAdsId).commit();
		p.edit().putInt("fcV", showInfo.fullScreenAdsVersion).commit();
		SharedPreferences p2 = this.getContext().getSharedPreferences("promote_service_config", Context.MODE_PRIVATE);
		p2.edit().putInt("fcid", showInfo.fullScreenAdsId).commit();
		p2.edit().putInt("fcV", showInfo.fullScreenAdsVersion).commit();
		SplashDialog.appName = getAppName();
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		PromotionTrackerHelper.getInstance(this.getContext());
		// The content view is set with the screen size in pixels while its own params fill the
		// parent; adjustLayoutForOrientation re-applies this size after a rotation.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
		contentView = new RelativeLayout(this.getContext());//make this dialog transparent view.
		RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		contentView.setLayoutParams(layoutParams);
		// BOTTOM ads gather in the bottom-right corner; other types are centred.
		if(showInfo != null  && showInfo.type == AdsType.BOTTOM){
			LogHelper.i(TAG, "gravity : bottom | right");
			contentView.setGravity(Gravity.BOTTOM|Gravity.RIGHT);
		}else{
			LogHelper.i(TAG, "gravity : CENTER");
			contentView.setGravity(Gravity.CENTER);
		}
		contentView.setBackgroundColor(Color.TRANSPARENT);
		setContentView(contentView, params);
		if(showInfo != null){
			LogHelper.i(TAG, "init views...");
			if(showInfo.type == AdsType.UNKNOWN){
				dismiss();
			}else{
				// FULLSCREEN: the image fills the root, and a hidden skip button sits 20 px from
				// the bottom-right; showAds decides whether it becomes visible.
				if(showInfo.type == AdsType.FULLSCREEN){
				    adRootLayout = new RelativeLayout(this.getContext());
				    imageView = new ImageView(this.getContext());
				    layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				    adRootLayout.setLayoutParams(layoutParams);
				    adRootLayout.setGravity(Gravity.CENTER);
				    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				    adRootLayout.addView(imageView, layoutParams);
				 
				    layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				    layoutParams.rightMargin = 20;
				    layoutParams.bottomMargin = 20;
			        skipButton = new Button(this.getContext());
			        skipButton.setWidth(25);
			        skipButton.setHeight(25);
			        skipButton.setVisibility(View.GONE);
			        adRootLayout.addView(skipButton, layoutParams);
				    
				    initFullScreenAnimations();
				}else if(showInfo.type == AdsType.SPLASH){
					LogHelper.i(TAG, "initSplashView..");
					adRootLayout = new RelativeLayout(this.getContext());
					imageView  = new ImageView(this.getContext());
					if(contentBitmap != null && !contentBitmap.isRecycled()){
						 int w = contentBitmap.getWidth();
						 int h = contentBitmap.getHeight();
						 LogHelper.i(TAG, "content w:" + w + ", h:" + h);
						 layoutParams = new RelativeLayout.LayoutParams(w, h);
						 layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						 adRootLayout.setLayoutParams(layoutParams);
						 adRootLayout.addView(imageView, layoutParams);
						 
						 layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						 layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						 layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						 skipButton = new Button(this.getContext());
						 skipButton.setVisibility(View.GONE);
						 adRootLayout.addView(skipButton, layoutParams);
						 adjustLayoutForOrientation();
					}else{
						dismiss();
					}
					initSplashAnimations();
				}else if(showInfo.type == AdsType.BOTTOM){
					adRootLayout = new RelativeLayout(this.getContext());
					imageView  = new ImageView(this.getContext());
					if(contentBitmap != null && !contentBitmap.isRecycled()){
						 int w = contentBitmap.getWidth();
						 int h = contentBitmap.getHeight();
						 LogHelper.i(TAG, "content w:" + w + ", h:" + h);
						 layoutParams = new RelativeLayout.LayoutParams(w, h);
						 layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						 layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						 adRootLayout.setLayoutParams(layoutParams);
						 adRootLayout.addView(imageView, layoutParams);
						 
						 layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						 layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						 layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						 skipButton = new Button(this.getContext());
						 adRootLayout.addView(skipButton, layoutParams);
						 adjustLayoutForOrientation();
					}else{
						dismiss();
					}
					initBottomAnimations();
				}
				
				//check null views then listener
				if(adRootLayout != null 
						&& skipButton != null
						&& hideAnimation != null){
					adRootLayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openTarget();
						}
					});
					skipButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hideAds();
						}
					});
					hideAnimation.setAnimationListener(animationListener);
				}else{
					dismiss();
				}
			}
		}else{dismiss();}
		// The root is attached with the bitmap's size, aligned bottom-right inside the content
		// view whose gravity was chosen above; with no usable bitmap nothing is attached and
		// showAds never runs, so the timer never starts.
		try {
			if(contentBitmap != null && !contentBitmap.isRecycled()){
				int w = contentBitmap.getWidth();
				int h = contentBitmap.getHeight();
				layoutParams = new RelativeLayout.LayoutParams(w, h);
				 layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				 layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				contentView.addView(adRootLayout, layoutParams);	
				showAds(showInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Acts only when the current orientation differs from lastOrientation. It reloads the screen
	 * metrics, re-sets the content view with the new pixel size if it is attached, then sizes the
	 * skip button to 20 dp and sets its margins by type and orientation.
	 */
	final void adjustLayoutForOrientation() {
		if(skipButton == null || showInfo == null || adRootLayout == null){
			dismiss();
		}
		int  orientation = this.getContext().getResources().getConfiguration().orientation;
		if (orientation != lastOrientation) {
			WindowManager wm = (WindowManager) this.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
			if(wm != null){
				DisplayMetrics dm = new DisplayMetrics();  
				wm.getDefaultDisplay().getMetrics(dm);
		        screenWidth = dm.widthPixels;
		        screenHeight = dm.heightPixels;
		        density = dm.density;
		        if (contentView != null) {
					if (contentView.getParent() != null) {
						ViewGroup view = (ViewGroup) contentView.getParent();
						if(view != null){
							view.removeView(contentView);
						}
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
						setContentView(contentView, params);
					}
				}
			}
			LogHelper.i(TAG, "refresh layout..");
			LogHelper.i(TAG, "type:" + showInfo.type);
			LogHelper.i(TAG, "mScreenWidth:" + screenWidth + " , mScreenHeight:" + screenHeight);
			LogHelper.i(TAG, "mImageView W:" + imageView.getWidth() + " , H:" + imageView.getHeight());
			LogHelper.i(TAG, "mRLayout W:" + adRootLayout.getWidth() + " , H:" + adRootLayout.getHeight());
			lastOrientation = orientation;
			RelativeLayout.LayoutParams params = (LayoutParams) skipButton.getLayoutParams();
			// 20 dp in pixels: at density 2.0 the button is 40x40 px.
			params.width = (int) (density * 20);
			params.height = (int) (density * 20);
			switch (orientation) {
			case Configuration.ORIENTATION_PORTRAIT:
				LogHelper.i(TAG, "change to port...");
				// BOTTOM margins are fixed pixels, while SPLASH margins scale with density, so
				// portrait at density 2.0 gives 70 px right and 76 px top. FULLSCREEN keeps the
				// margins set in onCreate and only takes the new size.
				if(showInfo.type == AdsType.BOTTOM){
					params.rightMargin = 25;
					params.topMargin = 20;
				}else if(showInfo.type == AdsType.SPLASH){
					params.rightMargin = (int) (density * 35);
					params.topMargin = (int) (density * 38);
				}
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				LogHelper.i(TAG, "change to land...");
				if(showInfo.type == AdsType.BOTTOM){
					params.rightMargin = 25;
					params.topMargin = 20;
				}else if(showInfo.type == AdsType.SPLASH){
					params.rightMargin = (int) (density * 55);
					params.topMargin = (int) (density * 25);
				}
				break;
			default:
				break;
			}
			skipButton.setLayoutParams(params);
			skipButton.invalidate();
			adRootLayout.invalidate();
			LogHelper.i(TAG, "getRight: " + skipButton.getRight());
			LogHelper.i(TAG, "getTop: " + skipButton.getTop());
			LogHelper.i(TAG, "getwidth: " + skipButton.getWidth());
			LogHelper.i(TAG, "getHeight: " + skipButton.getHeight());
		}
	}
	
	
	
    /**
     * Attached only to hideAnimation, so the end of that animation is where an animated hide
     * dismisses the dialog; clearing animationStarted stops onWindowAttributesChanged from
     * re-laying out during teardown.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			SplashDialog.this.animationStarted = false;
			LogHelper.i(TAG, "hideAnimation finished.");
			SplashDialog.this.dismiss();
		}
	};
	
	
	/**
	 * Called by the skip button and by the countdown; without a hide animation it dismisses at
	 * once, and without a root it does nothing.
	 */
	private void hideAds(){
		if(adRootLayout != null){
			if(hideAnimation != null){
				adRootLayout.startAnimation(hideAnimation);
			}else{
				dismiss();
			}
		}
	}
	
	
	/**
	 * Tries the target URL, then the reserve target URL, then LinkTargetManager's reserve handling
	 * of the first URL, stopping at the first that links. The outcome is tracked and the dialog is
	 * dismissed whether linking succeeds, fails or throws. With an empty target or no network
	 * nothing happens and the ad stays up.
	 */
	private void openTarget(){
		if(showInfo != null){
			String url = showInfo.targetUrl.trim();
			if(!TextUtils.isEmpty(url) && DownloadManager.isNetworkAvailable(this.getContext()) && Uri.parse(url) != null){
				try {
					boolean linked = LinkTargetManager.linkTarget(activity, url);
					if(!linked && !TextUtils.isEmpty(showInfo.reserveTargetUrl)){
						linked = LinkTargetManager.linkTarget(activity, showInfo.reserveTargetUrl);
					}
					if(!linked){
						linked = LinkTargetManager.linkReserveTarget(activity, url);
					}
					if(linked){
						PromotionTrackerHelper.trackEvent(PromotionTrackerHelper.Categroy.FullScreen,
								PromotionTrackerHelper.Action.Clicked_Successful, appName, 0);
					}else{
						PromotionTrackerHelper.trackEvent(PromotionTrackerHelper.Categroy.FullScreen,
								PromotionTrackerHelper.Action.Clicked_Failed, appName, 1);
					}
				} catch (Exception e) {
					PromotionTrackerHelper.trackEvent(PromotionTrackerHelper.Categroy.FullScreen,
							PromotionTrackerHelper.Action.Clicked_Failed, appName, 1);
					LogHelper.e(TAG, "error :" + e.toString());
				} finally {
					dismiss();
				}
			}
		}
	}
	
	
	/**
	 * Puts the bitmaps into the views, shows or hides the skip button according to isCanSkip,
	 * starts the show animation and records a display event, then starts the countdown timer.
	 */
	private void showAds(ShowInfo  info){
		if(info == null ){
			this.dismiss();
		}else{
			if(contentBitmap != null && imageView != null){
				LogHelper.i(TAG, "screen w:" + screenWidth + ", h:" + screenHeight);
				LogHelper.i(TAG, "content bitmap w:" + contentBitmap.getWidth() + ", h:" + contentBitmap.getHeight());
				// FULLSCREEN sets the bitmap as the background so it stretches to the whole image
				// view; other types set it as the image content.
				if(showInfo.type ==  AdsType.FULLSCREEN){
					BitmapDrawable  d = new BitmapDrawable(contentBitmap);
					 imageView.setBackgroundDrawable(d);
					 LogHelper.i(TAG, "full screen ads...");
				}else {
					 imageView.setImageBitmap(contentBitmap);
				}
				
				int  buttonLocation = info.buttonLocation;
				LogHelper.i(TAG, "is can skip:" + showInfo.isCanSkip);
				LogHelper.i(TAG, "skip button location:" + buttonLocation);
				LogHelper.i(TAG, "skip button visible:" + skipButton.getVisibility());
				
				if(showInfo.isCanSkip){
					LogHelper.i(TAG, "skip button visible:" + skipButton.getVisibility());
					skipButton.setVisibility(View.VISIBLE);
					if(showInfo.type == AdsType.UNKNOWN){
						final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						switch (buttonLocation) {
						case 0:
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							layoutParams.leftMargin = 20;
							layoutParams.topMargin = 20;
							break;
						case 1:
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							layoutParams.rightMargin = 20;
							layoutParams.topMargin = 20;
							break;
						case 2:
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							layoutParams.rightMargin = 20;
							layoutParams.bottomMargin = 20;
							break;
						case 3:
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							layoutParams.leftMargin = 20;
							layoutParams.bottomMargin = 20;
							break;
						default:
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							layoutParams.leftMargin = 20;
							layoutParams.topMargin = 20;
							break;
						}
						skipButton.post(new Runnable() {
							@Override
							public void run() {
								skipButton.setLayoutParams(layoutParams);
								
							}
						});
					}
				}else{
					 skipButton.setVisibility(View.GONE);
				}
			}
			
			// The skip image becomes the button's background, stretched to the button's size.
			if(skipBitmap != null && skipButton != null){
				BitmapDrawable d = new BitmapDrawable(skipBitmap);
				skipButton.setBackgroundDrawable(d);
			}
		  if(adRootLayout != null  &&  showAnimation != null){		
			  try {
				  adRootLayout.startAnimation(showAnimation);
				  animationStarted = true;
				  PromotionTrackerHelper.trackEvent(PromotionTrackerHelper.Categroy.FullScreen,
							PromotionTrackerHelper.Action.Display_Successful, appName,0);
			  } catch (Exception e) {
				  e.printStackTrace();
				  PromotionTrackerHelper.trackEvent(PromotionTrackerHelper.Categroy.FullScreen,
							PromotionTrackerHelper.Action.Display_Failed, appName,1);
			  }
		  }
		  if(contentView != null){
			   LogHelper.i(TAG, "*********mContentView w:" + contentView.getWidth() + " , h:" + contentView.getHeight());
		  }
		  // First tick after 100 ms, then one every 100 ms; each posts message 1 to the handler,
		  // which drives the countdown.
		  timer.schedule(timerTask, 100, 100);
		}
	}


	/**
	 * Besides closing the window, it cancels the Timer so no further ticks arrive, calls
	 * PromotionTrackerHelper.disPatch, and sets dismissed for show to read.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		timer.cancel();
		PromotionTrackerHelper.disPatch();
		dismissed = true;
	}

	boolean dismissed = false;

	@Override
	public void show() {
		super.show();
		// A dismiss from onCreate comes before the window is shown and does nothing there, so it
		// is carried out once show has shown it.
		if (dismissed) {
			super.dismiss();
		}
	}
	
	
	/**
	 * FULLSCREEN fades in and out over 1.5 s each.
	 */
	private void initFullScreenAnimations(){
		LogHelper.i(TAG, "initFullScreenAnimations...");
		showAnimation = new AlphaAnimation(0, 1.0f);
		showAnimation.setDuration(1500);
		hideAnimation = new AlphaAnimation(1.0f, 0);
		hideAnimation.setDuration(1500);
	}
	
	/**
	 * BOTTOM slides up from one own-height below its place over 1.5 s and slides back down over
	 * 0.5 s.
	 */
	private void initBottomAnimations(){
		LogHelper.i(TAG, "initBottomAnimations...");
	    showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, 
	    		Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		showAnimation.setDuration(1500);
		hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, 
	    		Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		hideAnimation.setDuration(500);
	}
	
	/**
	 * SPLASH grows from nothing about its centre over 1 s and shrinks back to nothing over 0.5 s.
	 */
	private void initSplashAnimations(){
		LogHelper.i(TAG, "initSplashAnimations...");
	    showAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF,
	    		0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		showAnimation.setDuration(1000);
		hideAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF,
	    		0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		hideAnimation.setDuration(500);
	}
	
	/**
	 * Reads the application's label resource as a string; returns null when the label is not a
	 * resource (labelRes 0) or the package lookup fails.
	 */
	private String  getAppName(){
		String  name = null;
		int labelRes = -1;
		PackageManager pm = this.getContext().getPackageManager();
		try {
			ApplicationInfo applicationInfo = pm.getApplicationInfo(this.getContext().getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
			labelRes = applicationInfo.labelRes;
			if(labelRes != 0){
			    name = this.getContext().getResources().getString(labelRes);
			    LogHelper.i(TAG, "app name:" + name);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;
	}

}
