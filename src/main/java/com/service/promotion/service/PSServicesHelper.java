/*
 * Static entry point for the promotion features: it holds the global switches and settings, starts
 * the splash window sync, tells registered listeners whether to show the new mark, handles clicks
 * on the Top App button and opens the quit promote screen. start stores the context, insists that
 * the default skip image asset exists, then posts two messages to the shared handler: one pushes
 * the current new mark state to every listener, the other starts a SplashWindowAsyncTask. Whether
 * that task fetches from the server depends on the interval in the cached spec, network
 * availability and a per-day retry cap. A Top App click records tracker events, may clear the new
 * mark and send a broadcast, may show a notification consent dialog on every third counted click,
 * and then opens TopAppActivity unless bubbleAsSlideBtn is set. All state is static and shared by
 * every caller, so init or start must run before the handler's sync message is handled.
 */
package com.service.promotion.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.service.promotion.R;
import com.service.promotion.business.impl.acrosspromote.SdcardAcrossPromoteAdStore;
import com.service.promotion.business.impl.pref.SplashWindowPreferenceHelper;
import com.service.promotion.business.impl.pref.TopAppPreferenceHelper;
import com.service.promotion.business.impl.splashwindow.SplashWindowAdJsonParseFactory;
import com.service.promotion.business.impl.splashwindow.SplashWindowAsyncTask;
import com.service.promotion.business.impl.topapp.SdcardAdStore;
import com.service.promotion.model.splashwindow.SplashWindowGroupSpec;
import com.service.promotion.model.splashwindow.SplashWindowSpec;
import com.service.promotion.model.topapps.listener.NewMarkStateListener;
import com.service.promotion.ui.quitpromote.QuitActivity;
import com.service.promotion.ui.topapp.TopAppActivity;
import com.service.promotion.util.NetworkHelper;
import com.service.promotion.util.SDCardManager;
import com.service.promotion.util.apk.ApkUtil;
import com.service.promotion.util.date.DateUtil;
import com.service.promotion.util.log.LogHelper;
import com.service.promotion.util.sdcard.CacheFileHelper;
import com.service.promotion.util.tracker.PromotionTrackerHelper;

import java.util.ArrayList;

/**
 * PromotionService 工具类
 * 
 */
public class PSServicesHelper {

    private static final String TAG = PSServicesHelper.class.getSimpleName();
    
    /**
     * Initial value of sAcrossPromoteNotificationIconResId, meaning no icon has been set through
     * setAcrossPromoteNotificationIconResId yet.
     */
    public static final int ICON_RES_ID_UNKNOWN = -1;

    /**
     * Context used by the deferred splash window sync. It stays null until init or start is
     * called, and each later call to either one replaces it.
     */
    private static Context mContext;

    /**
     * Values of Message.what that the handler below acts on; the two can be posted independently.
     */
    private static final int MSG_REFRESH_NEW_ICON_VISIBLE_STATE = 1;
    private static final int MSG_SYNC_SPLASH_WINDOW_SERVICE = 2;

    /**
     * Both flags start true and are only stored and returned by the accessors in this class.
     */
    private static boolean sAutoShowSplashWindow = true;
    private static boolean sAutoShowQuitPromote = true;

    private static SplashWindowAdJsonParseFactory sSplashWindowAdJsonParseFactory = new SplashWindowAdJsonParseFactory();

    private static boolean DEFAULT_ENABLE_SPLASH_WINDOW_AD = true;
    /**
     * Each enable flag starts from its default of true. In this class the flags are only written
     * and read through their setter/getter pairs; no method here checks them before it acts.
     */
    private static boolean enableSplashWindowAd = DEFAULT_ENABLE_SPLASH_WINDOW_AD;

    private static boolean DEFAULT_ENABLE_NOTIFICATION_AD = true;
    private static boolean enableNotificationAd = DEFAULT_ENABLE_NOTIFICATION_AD;

    private static boolean DEFAULT_ENABLE_ACROSS_PROMOTE_AD = true;
    private static boolean enableAcrossPromoteAd = DEFAULT_ENABLE_ACROSS_PROMOTE_AD;

    private static boolean DEFAULT_ENABLE_NEW_MARK_AD = true;
    private static boolean enableNewMarkAd = DEFAULT_ENABLE_NEW_MARK_AD;

    private static boolean DEFAULT_ENABLE_QUIT_PROMOTE_AD = true;
    private static boolean enableQuitPromoteAd = DEFAULT_ENABLE_QUIT_PROMOTE_AD;

    private static final boolean DEFAULT_AUTO_SHOW_SPLASH_WINDOW = true;
    private static final boolean DEFAULT_AUTO_SHOW_QUIT_PROMOTE = true;

    // Global handler that defers the new mark refresh and the splash window sync.
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any other what value falls through to the super call and does nothing here.
            switch (msg.what) {
                case MSG_REFRESH_NEW_ICON_VISIBLE_STATE:
                    checkNewMarkShowStateAsync();
                    break;

                case MSG_SYNC_SPLASH_WINDOW_SERVICE:
                    startSplashWindowAsyncTask();
                    break;
            }

            super.handleMessage(msg);
        }

    };

    /**
     * Start a new AsyncTask to handle the logic for Splash Window Service
     */
    private static void startSplashWindowAsyncTask() {
        // This check keeps two sync tasks from running at once. A request that arrives while one
        // is running is dropped, not queued.
        if (SplashWindowAsyncTask.isSplashWindowAsyncTaskRunning() == false) {
            // 判断是否需要联网获取服务器最新的Spec文件
            boolean shouldSyncSpecFromServer = isTimeToSyncSpec(mContext);
            // 启动SplashWindowAsyncTask,真正的获取Spec文件&检查SplashWindow服务逻辑会在其中处理
            SplashWindowAsyncTask task = new SplashWindowAsyncTask(mContext, shouldSyncSpecFromServer);
            // shouldSyncSpecFromServer is fixed before the task starts, so a spec that this task
            // downloads does not change the decision for the current run.
            task.execute();
        } else {
            LogHelper.w(TAG, "[startSplashWindowAsyncTask][SplashWindowAsyncTask]kernel Async Task is running, just return back.");
        }

    }

    public static void setAutoShowSplashWindow(boolean enable) {
        sAutoShowSplashWindow = enable;
    }

    public static boolean isAutoShowSplashWindow() {
        return sAutoShowSplashWindow;
    }

    public static void setAutoShowQuitPromote(boolean enable) {
        sAutoShowQuitPromote = enable;
    }

    public static boolean isAutoShowQuitPromote() {
        return sAutoShowQuitPromote;
    }

    /**
     * 判断是否需要从服务器同步Spec文件。
     * 
     * @param context
     * @return
     */
    private static boolean isTimeToSyncSpec(Context context) {
        // Because this starts false, a null stored spec skips every branch below and the method
        // returns false, meaning no server fetch.
        boolean hasPassSync = false;

        SplashWindowSpec sdcardSpec = SplashWindowPreferenceHelper.getSplashWindowSpec(context);
        if (sdcardSpec != null) {
            String groupSpecJsonStr = sdcardSpec.getSpecContent();
            // Empty content means nothing usable is cached, so a sync is forced no matter how long
            // ago the last one was.
            if (TextUtils.isEmpty(groupSpecJsonStr)) {
                hasPassSync = true;
            } else {
                // A parse that yields null is treated the same as having no cache: a sync is
                // forced.
                SplashWindowGroupSpec localGroupSpec = sSplashWindowAdJsonParseFactory.parseGroupSpec(groupSpecJsonStr);
                if (localGroupSpec != null) {
                    long syncIntervalTime = localGroupSpec.getRequestFrequency();
                    long lastSyncTime = SplashWindowPreferenceHelper.getLastSyncSpecTime(context);
                    // requestFrequency is compared with a difference of System.currentTimeMillis
                    // values, so it is read as a span in milliseconds.
                    hasPassSync = hasPassIntervalTimeForSyncWithServer(lastSyncTime, syncIntervalTime);
                } else {
                    LogHelper.v("TagForQuit", "[isTimeToSyncSpec]No cache data for next trigger time");
                    LogHelper.v("TagForQuit", "[isTimeToSyncSpec]First install? clear sdcard? sync new spec?");
                    hasPassSync = true;
                }
            }
        }

        // 如果满足了间隔时间获取服务器最新Spec文件的要求，但是当天已经尝试获取超过5次，不再尝试去获取。
        if (hasPassSync) {
            // Even when the interval has passed, a missing network returns false at once; with
            // network, the daily retry cap makes the final decision.
            if (NetworkHelper.isNetworkAvailable(context)) {
                return isTimeForTodaySyncTopApp(context);
            } else {
                LogHelper.e(TAG, "[isTimeToSyncSpec]Net work is BAD...STOP");
            }
        }

        return false;
    }

    private static boolean isTimeForTodaySyncTopApp(Context context) {
        final String WDTAGFORQUIT = "TagForQuit";

        boolean isNextDay = false;
        String lastSyncSpecDate = SplashWindowPreferenceHelper.getLastSyncSpecDate(context);
        // The dates are compared for exact string equality, so the stored date and today's date
        // must come from the same format; this method writes the stored value with this same today
        // string.
        String todayDateStr = DateUtil.getCurrentDateAsString2();

        LogHelper.d(WDTAGFORQUIT, "[Checkout]Last sync TopApp Date = " + lastSyncSpecDate);
        if (!TextUtils.isEmpty(lastSyncSpecDate)) {
            if (todayDateStr.equals(lastSyncSpecDate)) {
                // 今天获取服务器数据是否超过5次。
                int todayRetryTimes = SplashWindowPreferenceHelper.getTodayRetryTimesForSyncSpec(context);
                // Counts from 0 through 5 allow a sync and 6 or more block it until the date
                // changes. This method only reads the count; it never increments it.
                if (todayRetryTimes <= 5) {
                    isNextDay = true;
                }
                LogHelper.d(WDTAGFORQUIT, "[Checkout]Today retry times = " + todayRetryTimes);
                if (isNextDay) {
                    LogHelper.d(WDTAGFORQUIT, "[Checkout][YES]Today allow sync.");
                } else {
                    LogHelper.v(WDTAGFORQUIT, "[Checkout][NO]Today no time to sync.");
                }
            } else {
                // A new day: the date is written and the count is reset together, so the next call
                // on the same day takes the same-day branch with a fresh count.
                isNextDay = true;
                LogHelper.d(WDTAGFORQUIT, "[Checkout]It's new day");
                LogHelper.d(WDTAGFORQUIT, "[Checkout]Set Date = " + todayDateStr);
                SplashWindowPreferenceHelper.setLastSyncSpecDate(context, todayDateStr);
                LogHelper.d(WDTAGFORQUIT, "[Checkout]Reset today retry times = 1");
                // 更新一天获取服务器最新数据的尝试次数
                SplashWindowPreferenceHelper.resetTodayRetryTimesForSyncSpec(context);
            }
        } else {
            // No stored date means this is the first check. It is handled like a new day and
            // always allows the sync.
            LogHelper.d(WDTAGFORQUIT, "[isTimeForTodaySyncTopApp]First install? OR has clear data?");
            // 直接写为今天
            SplashWindowPreferenceHelper.setLastSyncSpecDate(context, todayDateStr);
            // 每次修改日期的时候，都重置一下。
            // (PS：上次获取服务器数据的日期 和 一天尝试几次获取服务器数据 的重置，是同一时间点发生的事情)
            SplashWindowPreferenceHelper.resetTodayRetryTimesForSyncSpec(context);
            isNextDay = true;
        }

        return isNextDay;
    }

    /**
     * 检查拉取SplashWindow数据的时间间隔是否已过
     * 
     * @param lastSyncTime
     *            上次拉取SplashWindow数据的时间
     * @param intervalTime
     *            两次拉取SplashWindow之间，间隔的时间
     * @return true if pass intervalTime, false if NOT pass intervalTime
     */
    private static boolean hasPassIntervalTimeForSyncWithServer(long lastSyncTime, long intervalTime) {
        final String WTAGFORQUIT = "TagForQuit";

        long currentTime = System.currentTimeMillis();
        boolean hasPassSync = false;

        LogHelper.d(WTAGFORQUIT, "Last sync time = " + DateUtil.getDateAsString(lastSyncTime));
        LogHelper.d(WTAGFORQUIT, "Interval time = " + DateUtil.getMillisecondAsString(intervalTime));

        // Example: last sync at 1,000 ms, interval 3,600,000 ms and now 7,201,000 ms gives a
        // difference of 7,200,000, which is greater than the interval, so true. A difference
        // exactly equal to the interval returns false. abs makes a last sync time later than now,
        // for example after the clock was set back, count by its distance as well.
        if (Math.abs(currentTime - lastSyncTime) > intervalTime) {
            hasPassSync = true;
            LogHelper.d(WTAGFORQUIT, "[Checkout][HAS Pass] sync server interval time.");
        } else {
            hasPassSync = false;
            LogHelper.v(WTAGFORQUIT, "[Checkout][NOT Pass] sync server interval time...STOP");
        }
        return hasPassSync;
    }

    /**
     * 只初始化Context
     * 
     * @param context
     *            上下文
     */
    public static void init(Context context) {
        // Unlike start, this neither checks the asset nor posts any message. It only makes
        // mContext available to later calls.
        mContext = context;
    }

    /**
     * 获取Promotion相关的数据,包括各种广告，抽屉，更新信息等
     * 
     * @param context
     *            上下文
     */
    public static void start(Context context) {
        mContext = context;

        // 检查Assets文件夹下，一定要有一张defaultSkipImage的图片
        boolean checkDefaultSkipImageFileExist = checkSplashWindowDefaultSkipImage(context);
        // A missing asset throws IllegalArgumentException before either message is posted, so
        // neither the new mark refresh nor the sync happens.
        if (checkDefaultSkipImageFileExist) {
            LogHelper.d(TAG, "[check assets file]splash window default skip image...OK");
        } else {
            throw new IllegalArgumentException("Please ensure /asets/default_splash_window_skip_btn_bg.png exist.");
        }

        // 快速刷新UI状态
        refreshNewIconVisibility();

        // Posting the sync lets start return before the task is created. The refresh message goes
        // first, so the handler handles the new mark update before the sync.
        handler.sendEmptyMessage(MSG_SYNC_SPLASH_WINDOW_SERVICE);

    }

    public static boolean isEnableSplashWindowAd() {
        return enableSplashWindowAd;
    }

    public static void setEnableSplashWindowAd(boolean enableSplashWindowAd) {
        PSServicesHelper.enableSplashWindowAd = enableSplashWindowAd;
    }

    public static boolean isEnableNotificationAd() {
        return enableNotificationAd;
    }

    public static void setEnableNotificationAd(boolean enableNotificationAd) {
        PSServicesHelper.enableNotificationAd = enableNotificationAd;
    }

    public static boolean isEnableAcrossPromoteAd() {
        return enableAcrossPromoteAd;
    }

    public static void setEnableAcrossPromoteAd(boolean enableAcrossPromoteAd) {
        PSServicesHelper.enableAcrossPromoteAd = enableAcrossPromoteAd;
    }

    public static boolean isEnableNewMarkAd() {
        return enableNewMarkAd;
    }

    public static void setEnableNewMarkAd(boolean enableNewMarkAd) {
        PSServicesHelper.enableNewMarkAd = enableNewMarkAd;
    }

    public static boolean isEnableQuitPromoteAd() {
        return enableQuitPromoteAd;
    }

    public static void setEnableQuitPromoteAd(boolean enableQuitPromoteAd) {
        PSServicesHelper.enableQuitPromoteAd = enableQuitPromoteAd;
    }

    /**
     * 检查assets文件夹下是否有默认的跳过按钮图片
     * 
     * @param context
     * @return true if default skip image file exist, false if default skip image file NOT exist.
     */
    private static boolean checkSplashWindowDefaultSkipImage(Context context) {
        boolean checkResult = false;
        // Any null bitmap, whether the file is absent or cannot be decoded, counts as a missing
        // image.
        Bitmap defaultSkipImage = CacheFileHelper.readBitmapFromAsset(context, "default_splash_window_skip_btn_bg.png");
        if (defaultSkipImage != null) {
            checkResult = true;
        } else {
            checkResult = false;
        }

        return checkResult;
    }

    /**
     * 快速异步触发
     */
    public static void refreshNewIconVisibility() {
        // The refresh only posts a message; listeners are notified later when the handler handles
        // it, not during this call.
        handler.sendEmptyMessage(MSG_REFRESH_NEW_ICON_VISIBLE_STATE);
    }

    // New Mark State Listener
    private static ArrayList<NewMarkStateListener> sNewMarkStateListeners = new ArrayList<NewMarkStateListener>();

    public static void addNewMarkStateListener(NewMarkStateListener listener) {
        // The list accepts duplicates, so a listener added twice is notified twice on each
        // refresh.
        sNewMarkStateListeners.add(listener);
    }

    public static void removeNewMarkStateListener(NewMarkStateListener listener) {
        // ArrayList.remove drops only the first matching entry and does nothing if the listener is
        // absent, so a listener added twice needs two removals.
        sNewMarkStateListeners.remove(listener);
    }

    /**
     * 快速检查
     */
    public static boolean checkNewMarkShowState() {
        // Returns the stored state directly and notifies no listener.
        return SdcardAcrossPromoteAdStore.isNeedShowNewMark();
    }

    public static void checkNewMarkShowStateAsync() {
        // The state is read once before the loop, so every listener gets the same show or hide
        // call. With no listeners registered, nothing happens. Despite the name, this runs on the
        // calling thread.
        boolean isNeedShowNewIcon = SdcardAcrossPromoteAdStore.isNeedShowNewMark();
        for (NewMarkStateListener listener : sNewMarkStateListeners) {
            if (isNeedShowNewIcon) {
                listener.showNewMark();
            } else {
                listener.hideNewMark();
            }
        }
    }

    // TopApp主题，默认为"red"
    private static String sTopAppThemeType = "red";
    /**
     * The value is used as given in buildTopAppWebpageUrl; String.format writes a null theme as
     * the text "null".
     */
    public static void setTopAppThemeType(String themeType) {
        sTopAppThemeType = themeType;
    }

    public static String getTopAppThemeType() {
        return sTopAppThemeType;
    }

    /**
     * 设置动作触发参数。当前固定使用首次触发2次、间隔触发3次，传入的参数不会被使用。
     */
    public static void setTriggerParams(Activity activity, int timesToFirstTrigger, int timesForIntervalTrigger) {
        TopAppPreferenceHelper.setTimesForTrigger(activity, 2, 3);
    }

    private static int sAcrossPromoteNotificationIconResId = ICON_RES_ID_UNKNOWN;

    public static void setAcrossPromoteNotificationIconResId(int iconResId) {
        sAcrossPromoteNotificationIconResId = iconResId;
    }

    public static int getAcrossPromoteNotificationIconResId() {
        return sAcrossPromoteNotificationIconResId;
    }

    /**
     * 
     * @param activity
     * @return true for time to show tip dialog , false for NOT time yet.
     */
    public static boolean checkTimeToShowTipDialog(Activity activity) {
        // The startup event is tracked on every call, whatever the return value.
        PromotionTrackerHelper.trackEventForInnerNotificationCheckAccount(activity, ApkUtil.getPackageName(activity), PromotionTrackerHelper.Action.InApp_Startup, 1);

        // 如果总开关已经打开就不弹出Dialog了
        if (SdcardAdStore.isEnableGlobalNotification(activity) == false) {
            // Only when global notification is off does the stored trigger rule decide; when it is
            // on, the method returns false.
            return TopAppPreferenceHelper.isTimesForTrigger(activity);
        }

        return false;
    }

    /**
     * 只在NewMark处于展示状态时将其隐藏，不做其他处理
     * 
     * @param activity
     */
    public static void handleTopAppClickEvent2(Activity activity, boolean hasClickTopAppNewIcon) {
        // Only the stored state changes here. Unlike handleTopAppClickEvent, there is no tracking,
        // no broadcast and no navigation, so listeners learn of the change only on the next
        // refresh.
        if (hasClickTopAppNewIcon) {
            SdcardAcrossPromoteAdStore.setNeedShowNewMarkState(false);
        }
    }

    /**
     * see {@link #handleTopAppClickEvent(Activity, boolean, boolean)}
     */
    public static void handleTopAppClickEvent(Activity activity, boolean hasClickTopAppNewIcon) {
        // Passing true for bubbleAsSlideBtn means this overload never opens TopAppActivity; it
        // only tracks, may clear the new mark and may show the dialog.
        handleTopAppClickEvent(activity, hasClickTopAppNewIcon, true);
    }

    /**
     * 处理TopApp按钮的点击事件：记录跟踪事件，必要时弹出是否接受通知的提示框，并跳转Top App页面。
     * 
     * @param activity
     *            上下文
     * @param hasClickTopAppNewIcon
     *            点击时New Mark是否处于展示状态，为TRUE时会隐藏掉NewMark
     * @param bubbleAsSlideBtn
     *            为TRUE时不跳转Top App页面；为FALSE时跳转Top App页面
     */
    public static void handleTopAppClickEvent(Activity activity, boolean hasClickTopAppNewIcon, boolean bubbleAsSlideBtn) {
        if (hasClickTopAppNewIcon) {
            // 点击NewMark通知事件的跟踪记录
            PromotionTrackerHelper.trackEventForInnerNotificationCheckAccount(activity, ApkUtil.getPackageName(activity), PromotionTrackerHelper.Action.InApp_Top_App_New_Clicked, 1);
            // The state is cleared before the broadcast, so anything that reads it in response
            // already sees false.
            SdcardAcrossPromoteAdStore.setNeedShowNewMarkState(false);
            // 广播刷新NewMark状态。
            Intent intent = new Intent("com.promotion.action.REFRESH_NEW_MARK_STATE");
            activity.sendBroadcast(intent);
        }
        // 点击TopApp事件的跟踪记录
        PromotionTrackerHelper.trackEventForInnerNotificationCheckAccount(activity, ApkUtil.getPackageName(activity), PromotionTrackerHelper.Action.InApp_Top_App_Clicked, 1);
        // 判断sdcard是否准备好，否则就直接跳转topapp的活动
        if (SDCardManager.isSDCardPrepared() == false) {
            LogHelper.d("TagForTopApp", "SDcard is NOT prepared, so just jump Top App Activity");
            // Without an SD card, the notification check, the click counter and the dialog are all
            // skipped.
            if (!bubbleAsSlideBtn) {
                jumpTopAppWebPage(activity);
            } else {
                LogHelper.d("TagForTopApp", "skip jump top app web page");
            }
        } else {
            boolean hasEnabel = SdcardAdStore.isEnableGlobalNotification(activity);
            // Notifications are already enabled, so no consent dialog is needed and the click
            // counter is not advanced.
            if (hasEnabel) {
                if (!bubbleAsSlideBtn) {
                    jumpTopAppWebPage(activity);
                } else {
                    LogHelper.d("TagForTopApp", "skip jump top app web page");
                }
            } else {
                // isTimeToShowDialog also advances the stored counter, so only clicks with the SD
                // card ready and notifications off are counted.
                if (isTimeToShowDialog(activity)) {
                    PromotionTrackerHelper.trackEventForInnerNotificationCheckAccount(activity, ApkUtil.getPackageName(activity), PromotionTrackerHelper.Action.InApp_Dialog_Display, 1);
                    new AlertDialog.Builder(activity).setTitle(R.string.promotion_notification_tip_dailog_title).setMessage(R.string.promotion_notification_tip_dailog_message)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PromotionTrackerHelper.trackEventForInnerNotificationCheckAccount(activity, ApkUtil.getPackageName(activity), PromotionTrackerHelper.Action.InApp_Dialog_Accepted, 1);
                                    // Accepting enables the notification state before navigating,
                                    // so later clicks take the enabled branch and the dialog is
                                    // not shown again.
                                    SdcardAdStore.enableSelfAppEnalebNotificationState(activity);
                                    if (!bubbleAsSlideBtn) {
                                        jumpTopAppWebPage(activity);
                                    } else {
                                        LogHelper.d("TagForTopApp", "skip jump top app web page");
                                    }
                                }
                            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel still navigates but neither enables notifications nor
                                    // tracks acceptance, so the dialog comes back on a later
                                    // counted click.
                                    if (!bubbleAsSlideBtn) {
                                        jumpTopAppWebPage(activity);
                                    } else {
                                        LogHelper.d("TagForTopApp", "skip jump top app web page");
                                    }
                                }
                            }).show();
                } else {
                    if (!bubbleAsSlideBtn) {
                        jumpTopAppWebPage(activity);
                    } else {
                        LogHelper.d("TagForTopApp", "skip jump top app web page");
                    }
                }
            }
        }
    }

    private static void jumpTopAppWebPage(Activity activity) {
        Intent intent = new Intent(activity, TopAppActivity.class);
        intent.setAction("com.action.FROM_INNER_TOPAPP_BTN");
        // SINGLE_TOP reuses an existing TopAppActivity at the top of the stack instead of stacking
        // a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The page opened from the button always uses itemId 0.
        intent.setData(Uri.parse(buildTopAppWebpageUrl(activity, 0)));
        intent.putExtra("extraContent", "Not_new");
        // Request code 0; no result handling for it appears in this class.
        activity.startActivityForResult(intent, 0);
    }

    private static boolean isTimeToShowDialog(Context context) {
        int clickTopAppTimes = SdcardAdStore.getIntForClickTopAppTimes(context);
        // The check uses the count from before the increment. Example: stored 0 shows the dialog
        // and stores 1, 1 and 2 do not show it, and 3 shows it again, so the first counted click
        // and every third one after it show the dialog.
        boolean result = (clickTopAppTimes % 3 == 0 ? true : false);
        clickTopAppTimes ++;
        // The incremented count is saved whether or not the dialog is shown.
        SdcardAdStore.setClickTopAppTimes(context, clickTopAppTimes);
        return result;
    }

    /**
     * 依据当前的主题获取对应的Top App Web Page Url 地址。
     */
    public static String buildTopAppWebpageUrl(Context context, int itemId) {
        String packageName = ApkUtil.getPackageName(context);
        // Example: itemId 0 with the default theme produces a query of currentpn set to the
        // package name, itemid=0 and theme=red. Changing the theme through setTopAppThemeType
        // changes only the theme parameter.
        return String.format("http://www.promo-portal.example/topapp.aspx?currentpn=%s&itemid=%d&theme=%s", packageName, itemId, sTopAppThemeType);
    }

    private static void showSimpleTipDialog(final Context context) {
        PromotionTrackerHelper.trackEventForInnerNotificationCheckAccount(context, ApkUtil.getPackageName(context), PromotionTrackerHelper.Action.InApp_Startup_Dialog_Display, 1);
        // setCancelable(false) means back or an outside tap cannot dismiss the dialog, so the user
        // must pick one of the two buttons.
        new AlertDialog.Builder(context).setTitle(R.string.promotion_notification_tip_dailog_title).setMessage(R.string.promotion_notification_tip_dailog_message).setCancelable(false)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button enables notifications and records acceptance;
                        // the negative button closes the dialog with no other effect.
                        SdcardAdStore.enableSelfAppEnalebNotificationState(context);
                        PromotionTrackerHelper.trackEventForInnerNotificationCheckAccount(context, ApkUtil.getPackageName(context), PromotionTrackerHelper.Action.InApp_Startup_Dialog_Accepted, 1);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing need to do...
                    }
                }).show();
    }

    /**
     * 使用默认的cancelable设置显示是否退出程序推广的Dialog
     * 
     * @param context
     *            The Activity Context which will send Intent
     */
    public static void showQuitPromoteDialog(Context context) {
        // The cancelable value is stored statically on QuitActivity before the Intent is sent;
        // this overload uses QuitActivity.DEFAULT_CANCELABLE.
        QuitActivity.setCancelable(QuitActivity.DEFAULT_CANCELABLE);
        Intent intent = new Intent(context, com.service.promotion.ui.quitpromote.QuitActivity.class);
        context.startActivity(intent);
    }

    /**
     * 显示一个是否退出程序推广的Dialog
     * 
     * @param context
     *            The Activity Context which will send Intent
     * @param cancelable
     *            是否可以取消
     */
    public static void showQuitPromoteDialog(Context context, boolean cancelable) {
        // A value stored here stays on QuitActivity until the next call to either overload
        // replaces it.
        QuitActivity.setCancelable(cancelable);
        Intent intent = new Intent(context, com.service.promotion.ui.quitpromote.QuitActivity.class);
        context.startActivity(intent);
    }

}
