/*
 * Banner container view that polls for an ad policy, then swaps ad content into itself on a timer.
 * The constructor starts policyTimer, which runs PolicyFetchTask every 1.5 seconds. getAdPolicy
 * builds adSpec from the stored config and stops that polling; when ads are enabled it calls
 * initAdViews and then manageAdIntervalTimer to start swapTimer. Content changes reach the layout
 * through ViewAdRunnable posted on postHandler, while uiHandler receives numbered
 * messages. Visibility changes start and stop swapping, and detaching stops it and drops every
 * reference.
 */
package com.belrarix.hands.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.belrarix.hands.AdSpec;
import com.belrarix.hands.defaultads.DefaultAdView;
import com.belrarix.hands.entity.BetaAdPolicyItem;
import com.belrarix.hands.entity.MainConfigSpec;
import com.belrarix.hands.util.ConfigHelper;
import com.belrarix.hands.util.LogHelper;
import com.belrarix.hands.util.RandomizedRunner;
import com.belrarix.hands.util.ToggleRunner;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class AdsView extends LinearLayout {
	static boolean testMode  = false;
	WeakReference<AdsView> viewRef;
	private Runnable adMobRunnable;
	DefaultAdView defaultAdView;
	AdSpec adSpec;
	private Timer swapTimer;

	private RandomizedRunner adRunner;
	Context context;
	WeakReference<LinearLayout> layoutRef;

	private Thread fetchThread;
	String adPlacement;
	AdView adMobView;
	long lastShowTime = 0L;

	public AdsView(Context ctx) {
		this(ctx, null);
	}

	public AdsView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		context = ctx;
		if(attrs != null &&ctx != null){
			// adId is read from the app's own res namespace in the layout XML; it stays null when
			// the view is built in code, and getAdPolicy then uses the general spec.
			adPlacement = attrs.getAttributeValue("http://schemas.android.com/apk/res/"+ctx.getPackageName(), "adId");
		}

		layoutRef = new WeakReference<>(this);
		viewRef = new WeakReference<>(this);
		// Field initializers run before this body, so policyTimer is always null here and every
		// instance starts its own polling, first immediately and then every 1500 ms.
		if(policyTimer==null){
			policyTimer = new Timer();
			policyTimer.schedule(new PolicyFetchTask(this), 0, 1500);
		}

	}

	final void  postEmptyLayout(){
		if(viewRef!=null&&context != null){
			// A GONE layout makes ViewAdRunnable clear the view and give the placeholder
			// wrap-content size, so the banner takes no space.
			LinearLayout emptyLayout = new LinearLayout(context);
			emptyLayout.setVisibility(View.GONE);
			postHandler.post(new ViewAdRunnable(viewRef.get(), emptyLayout));
		}
	}

	static void showDefaultAds(AdsView view) {
		boolean shouldShow = true;
		LogHelper.i("AdsView", "show default ads...");
		LogHelper.i("AdsView", "adsViewReference is null:" + (view.viewRef == null));
		LogHelper.i("AdsView", "mDefaultAdView is null:" + (view.defaultAdView == null));
		if (view.viewRef != null && view.defaultAdView != null) {
			// show the default ads at most once every 20 seconds
			if (view.lastShowTime == 0L) {
				view.lastShowTime = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - view.lastShowTime > 20000L) {
				view.lastShowTime = System.currentTimeMillis();
			} else {
				shouldShow = false;
			}
			if (shouldShow) {
				view.postHandler.post(new ViewAdRunnable(view.viewRef.get(), view.defaultAdView));
				view.defaultAdView.showAds();
			}
		}
	}

	static void initDefaultView(AdsView view, MainConfigSpec spec) {
		LogHelper.i("AdsView", "initDefaultView");
		LogHelper.i("AdsView", "config spec is null:" + (spec == null));
		if (spec == null) {
			view.postEmptyLayout();
		} else {
			try {
				LogHelper.i("AdsView", "is open default ads :" + spec.mIsOpenDefaultAd);
				if (spec.mIsOpenDefaultAd) {
					// The DefaultAdView is created only once per instance, and only while release
					// has not cleared context.
					if (view.defaultAdView == null && view.context != null) {
						view.defaultAdView = new DefaultAdView(view.context, spec);
						LogHelper.i("AdsView", "init default ads success...");
					}
					new DefaultAdInitTask(view);
				}
			} catch (Exception e) {
				LogHelper.i("AdsView", "init default ads error...");
				e.printStackTrace();
				view.postEmptyLayout();
			}
		}
	}

	static void checkPackageInfo(AdsView view, String packageName) {
		if (view.context != null) {
			try {
				// The returned info is discarded; the call only logs when the package is not
				// installed.
				view.context.getPackageManager().getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				LogHelper.i("AdsView", "name not found exception..");
				e.printStackTrace();
			}
		}
	}

	static void refreshAdMob(AdsView view) {
		try {
			LogHelper.d("AdsView", "refreshAdMob Ads.");
			if (view.adMobView != null && view.adSpec != null) {
				AdRequest request = new AdRequest();
				Map<String, Object> extras = new HashMap<>();
				LogHelper.i("AdsView", "ADMOB bg:" + view.adSpec.getAdMobBackgroundColor());
				LogHelper.i("AdsView", "ADMOB text color:" + view.adSpec.getAdMobTextColor());
				// Colors are added as extras only when non-empty, and setExtras is skipped when
				// neither is present.
				if (!TextUtils.isEmpty(view.adSpec.getAdMobBackgroundColor())) {
					extras.put("color_bg", view.adSpec.getAdMobBackgroundColor());
				}
				if (!TextUtils.isEmpty(view.adSpec.getAdMobTextColor())) {
					extras.put("color_text", view.adSpec.getAdMobTextColor());
				}
				if (!extras.isEmpty()) {
					request.setExtras(extras);
				}
				request.setTesting(false);
				request.addKeyword(view.adSpec.getAdMobKeyword());
				view.adMobView.loadAd(request);
				LogHelper.i("AdsView", "loadad admobgoogle.....");
			}
		} catch (Exception e) {
			LogHelper.d("AdsView", "refreshAdMob Ads Error...");
			e.printStackTrace();
			// Any failure is reported to uiHandler as message 12, the same code initAdViews sends
			// on its own failure.
			view.uiHandler.sendEmptyMessage(12);
		}
	}

	static void getAdPolicy(AdsView view) {
		LogHelper.i("AdsView", "Get Ad Policy");
		if (view.context != null) {
			BetaAdPolicyItem configInfo = ConfigHelper.getConfigInfo(view.context);
			if (configInfo != null) {
				view.mainConfig = ConfigHelper.getMainConfigSpec();
				String specialPolicy = configInfo.mSpecialPolicy;
				String defaultPolicy = configInfo.mDefaultPolicy;
				if (defaultPolicy != null) {
					try {
						if (view.adPlacement != null) {
							// A placement id selects a placement-specific spec from both policies;
							// otherwise the general spec is built. On an exception adSpec keeps
							// its previous value.
							view.adSpec = AdSpec.getSpecAdSpec(defaultPolicy, specialPolicy, view.adPlacement);
						} else {
							view.adSpec = AdSpec.getAdSpec(defaultPolicy, specialPolicy);
						}
					} catch (Exception e) {
						LogHelper.i("AdsView", "Get Ad Policy Error...");
						e.printStackTrace();
					}
				}
				if (view.adSpec != null) {
					// policy received, stop polling for it
					if (view.policyTimer != null) {
						view.policyTimer.cancel();
						view.policyTimer = null;
					}
					if (view.adSpec.isEnable()) {
						// testMode is static, so the last view to receive a policy sets it for all
						// instances.
						testMode = ConfigHelper.isTestMode(view.context);
						view.initAdViews();
						view.manageAdIntervalTimer(true);
					} else {
						view.hideDefaultAdView();
					}
				} else {
					view.hideDefaultAdView();
				}
			}
		}
	}
	
	public static AdsView getInstance(Context context,AttributeSet attrs){
		return new AdsView(context, attrs);
	}

	public static boolean isInTestMode(){
		return testMode;
	}
	public void initAdViews(){
		Message msg = new Message();
		// Message 8 carries mainConfig to uiHandler before the AdMob runnable exists.
		msg.obj = mainConfig;
		msg.what = 8;
		uiHandler.sendMessage(msg);
		LogHelper.i("AdsView", "initAdMobView Start...");
		try {
			// adMobRunnable becomes the single task that manageAdIntervalTimer gives the ad
			// runner.
			adMobRunnable = new AdMobLoadTask(this);
		} catch (Exception e) {
			LogHelper.i("AdsView", "initAdMobView Error...");
			e.printStackTrace();
			uiHandler.sendEmptyMessage(12);
		}
		LogHelper.i("AdsView", "admob runnable is null:"+(adMobRunnable==null));
		LogHelper.i("AdsView", "initAdMobView End...");

	}




	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		manageAdIntervalTimer(false);
		release();


	}


	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if(context != null){
		LogHelper.e("AdsView", context.getClass().getName()+"  *****onWindowVisibilityChanged :"+(View.VISIBLE == visibility));
		}
		// Swapping runs only while the window is visible and ads are enabled; before a policy
		// arrives both branches return early because adSpec is null.
		if(View.VISIBLE == visibility){
			// start ad swap
			manageAdIntervalTimer(true);
			LogHelper.i("AdsView", "start manageAdIntervalTimer..");
		}else{
			// stop ad swap
			manageAdIntervalTimer(false);
			LogHelper.i("AdsView", "cancel manageAdIntervalTimer ...");
		}
	}

	public void release(){
		// The timer must be stopped before adSpec is cleared below, because manageAdIntervalTimer
		// returns early when adSpec is null and would leave swapTimer running.
		manageAdIntervalTimer(false);
		if(policyTimer != null){
			policyTimer.cancel();
			policyTimer.purge();
			policyTimer = null;
		}
		if(defaultAdView != null){
			defaultAdView.release();
			defaultAdView = null;
		}
		if(adMobView != null){
			adMobView = null;
		}

		if(mainConfig != null){
			mainConfig = null;
		}
		if(adSpec != null){
			adSpec= null;
		}

		// With context null, getAdPolicy and checkPackageInfo do nothing for this instance
		// afterwards.
		if(context != null){
			context = null;
		}
		System.gc();
	}
	Timer policyTimer=null;
	MainConfigSpec mainConfig = null;


	public synchronized void requestAdParameters(){
		fetchThread = new Thread(new PolicyFetchTask(this));
		fetchThread.start();
	}




	public void setAdplacement(String adPlacement) {
		this.adPlacement = adPlacement;
	}

	public void setContents(String contents) {

	}
	public void setWebEquivalentUrl(String webEquivalentUrl) {
	}
	public void showAd(){
		LogHelper.d("AdsView", "Swaping ads.");
		if(adRunner !=null){
			LogHelper.i("AdsView", "runner is not null");
			// adRunner exists only after manageAdIntervalTimer has started swapping at least once.
			adRunner.runNextTask();
		}
		else{
			LogHelper.w("AdsView", "Runner unavailabe...");
		}

	}

	public void stopShowAds(){
		manageAdIntervalTimer(false);
	}
	final void  hideDefaultAdView(){
		// getAdPolicy runs on a timer or fetch thread, and only the UI thread may touch the view
		postHandler.post(new Runnable() {
			@Override
			public void run() {
				if(defaultAdView != null){
					defaultAdView.setVisibility(View.GONE);
				}
			}
		});
	}
	final void manageAdIntervalTimer(boolean start) {
		LogHelper.i("AdsView", "manageAdIntervalTimer...");

		// Locking on this keeps a start and a stop from interleaving when they arrive from
		// different threads.
		synchronized(this){
			LogHelper.i("AdsView", " synchronized manageAdIntervalTimer...");
			if(adSpec == null){
				LogHelper.i("AdsView", "synchronized madspec is null");
				return;
			}
			int swapInterval = adSpec.getSwapInterval();
			LogHelper.i("AdsView", "synchronized madspec swapInterval:"+swapInterval);
			if (start && swapInterval > 0 && adSpec.isEnable()) {
				int[] percentages = new int[1];
				// The percentage and task arrays are parallel: the AdMob rate weights the single
				// AdMob runnable.
				percentages[0] = adSpec.getAdMobRate();
				Runnable[] tasks = new Runnable[1];
				tasks[0] = adMobRunnable;
				LogHelper.i("AdsView", "scheduleTimers adMobRate"+adSpec.getAdMobRate());
				LogHelper.i("AdsView", "scheduleTimers adSenceRate"+adSpec.getAdSenseRate());
				LogHelper.i("AdsView", "scheduleTimers inmobirate"+adSpec.getInMobiRate());
				if(adSpec.isToggle()){
					adRunner = new  ToggleRunner(percentages,tasks);
				}
				else{
					adRunner = new  RandomizedRunner(percentages,tasks);
				}
				adRunner.setView(this);
				adRunner.setRunOnUIThread(true);

				// Any running timer is replaced, so each start call restarts the cycle from zero
				// instead of stacking timers.
				if ( swapTimer != null ) {
					swapTimer.cancel();
					swapTimer.purge();
					swapTimer = null;
				}
				if (swapTimer == null) {
					swapTimer = new Timer();
					// Delay 0 fires AdSwapTask at once; with a 30000 ms interval it then fires at
					// 30 s, 60 s and so on. The check above that the interval is greater than zero
					// keeps Timer from rejecting a non-positive period.
					swapTimer.schedule(new AdSwapTask(this), 0, adSpec.getSwapInterval());
				}
			} else if (!start || swapInterval == 0) {
				if (swapTimer != null) {
					swapTimer.cancel();
					swapTimer = null;
				}
			}
		}
	}

	/**
	 * Both handlers are created during construction, so they bind to the looper of the thread that
	 * builds the view.
	 */
	Handler uiHandler = new AdUiHandler(this);
	Handler postHandler = new Handler();
}
