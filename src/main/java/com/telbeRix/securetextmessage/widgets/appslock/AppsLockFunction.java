/*
 * Shows a lock view as a system overlay window above a locked app and reacts to what the user does
 * on it. showView records the package, resets the failure count and attaches the view, or only
 * swaps the icon if it is already shown; hideView detaches it. currentState guards both, so the
 * view is never added or removed twice. The view calls back into the listener methods: a correct
 * code hides the overlay and may mark the package unlocked in AppLockService, three wrong codes
 * send the user home, and forgot password or back hide the overlay before starting another
 * activity.
 */
package com.telbeRix.securetextmessage.widgets.appslock;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;

import com.telbeRix.securetextmessage.ForgetPasscodeActivity;
import com.telbeRix.securetextmessage.R;
import com.telbeRix.securetextmessage.ads.AdController;
import com.telbeRix.securetextmessage.services.AppLockService;
import com.telbeRix.securetextmessage.utils.KeyAction;
import com.telbeRix.securetextmessage.utils.ShareUtils;
import com.telbeRix.securetextmessage.widgets.MyToast;

public class AppsLockFunction implements AppsLockView.OnActionAppsLockListener {
    public static final int STATE_HIDE = 0;
    public static final int STATE_SHOW = 1;
    /**
     * Static, so each instance's createFunctionView replaces the params that every instance passes
     * to addView.
     */
    private static WindowManager.LayoutParams mParams;
    private Context mContext;
    private WindowManager mWindowManager;
    private AppsLockView appsLockView;
    private int currentState = STATE_HIDE;
    private int countIncorrect = 0;
    private String currentPackageName = "";
    private ShareUtils shareUtils;
    private AppLockService appLockService;
    /**
     * Wrong entries since the overlay was last shown; showView and the third failure reset it.
     */
    private int countFail = 0;
    public AppsLockFunction(Context context, AppLockService appLockService) {
        this.appLockService = appLockService;
        this.mContext = context;
        shareUtils = new ShareUtils(context);
        createFunctionView();
        countFail = 0;
    }

    /**
     * Builds a new object on each call, each with its own view and window params.
     */
    public static AppsLockFunction getInstance(Context context, AppLockService appLockService) {
        return new AppsLockFunction(context, appLockService);
    }

    public void showView(String packageName, Drawable appIcon) {
        currentPackageName = packageName;
        countFail = 0;
        if (appsLockView == null) {
            createFunctionView();
        }

        // A view already attached to the window manager cannot be added again, so a shown overlay
        // only gets the new icon.
        if (currentState == STATE_HIDE) {
            appsLockView.setData(appIcon);
            appsLockView.setFocusable(true);
            appsLockView.setFocusableInTouchMode(true);
            mWindowManager.addView(appsLockView, mParams);
            currentState = STATE_SHOW;
        } else {
            appsLockView.setData(appIcon);
        }
    }

    public AppsLockView getLockScreenView() {
        return appsLockView;
    }

    public void hideView() {
        // Removing a view that is not attached would fail, so this does nothing when the overlay
        // is hidden.
        if (currentState == STATE_SHOW) {
            mWindowManager.removeView(appsLockView);
            currentState = STATE_HIDE;
        }
    }

    private void createFunctionView() {
        appsLockView = new AppsLockView(mContext);
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        // TYPE_SYSTEM_ALERT draws the window above other apps. FLAG_NOT_FOCUSABLE keeps key input
        // with the window beneath, and FLAG_WATCH_OUTSIDE_TOUCH reports touches outside the window
        // as ACTION_OUTSIDE.
        mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        mParams.format = PixelFormat.RGBA_8888;
        mParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        appsLockView.setOnActionAppsLockListener(this);
        appsLockView.setFocusable(true);
        appsLockView.setFocusableInTouchMode(true);
    }

    public int getCurrentState() {
        return currentState;
    }

    @Override
    public void onCorrect() {
        shareUtils.addCountCorrect();
        // Every tenth successful unlock shows an ad and restarts the count. Back and forgot
        // password hide the overlay too, but are no unlock and count nothing.
        if (shareUtils.getCountCorrect() >= 10) {
            AdController.showAd();
            shareUtils.resetCountCorrect();
        }
        hideView();
        // Only relock types -1 and 0 mark the package unlocked in the service, and each picks its
        // own hint text; any other type just hides the overlay.
        if (shareUtils.getTypeRelock() == -1 || shareUtils.getTypeRelock() == 0) {
            appLockService.addPackageUnlock(currentPackageName);
            // A toast tells when the unlocked app locks again.
            if (!currentPackageName.equals(mContext.getPackageName()) && shareUtils.isShowHint()) {
                if (shareUtils.getTypeRelock() == -1) {
                    MyToast.showToast(mContext, mContext.getString(R.string.msg_after_screen_is_locked));
                } else {
                    MyToast.showToast(mContext, mContext.getString(R.string.msg_after_3_minute));
                }
            }
        }
    }

    @Override
    public void onInCorrect() {
        countFail++;
        // With entries failing, the first and second do nothing; the third sends the user home,
        // shows an ad unless the locked package is this app itself, and sets the count back to 0.
        if (countFail >= 3) {
            KeyAction.doHomeAction(mContext);
            if (!currentPackageName.equals(mContext.getPackageName())) {
                AdController.showAd();
            }
            countFail = 0;
        }
    }

    @Override
    public void onForgotPassword() {
        Intent intent = new Intent(mContext, ForgetPasscodeActivity.class);
        // NEW_TASK lets the activity start from a non-activity context such as the service; the
        // overlay is hidden first so it does not cover that activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        hideView();
        mContext.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Opens the home screen, so the locked app is left behind once the overlay is hidden.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        hideView();
        mContext.startActivity(intent);
    }
}
