/*
 * Shows a lock screen that asks for the user's saved pattern or six-digit PIN and opens
 * MainActivity when the entry matches. onCreate calls initView, which binds the views and then
 * calls initAds and initData; initData picks the background, shows either the pattern grid or the
 * PIN keypad based on the stored lock type, and skins the cells with images loaded from stored
 * paths. Key taps build currentPincode through addKey and backspace, and finished patterns arrive
 * through onPatternDetected and checkPattern. Both modes share countFail, and every third failure
 * triggers the home action and an ad. The lifecycle methods set shareUtils' force-hide flag to
 * true while the screen is in front and to false when it pauses or is destroyed.
 */
package com.telbeRix.securetextmessage;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.telbeRix.securetextmessage.ads.AdController;
import com.telbeRix.securetextmessage.ads.AdUtils;
import com.telbeRix.securetextmessage.instances.Instances;
import com.telbeRix.securetextmessage.utils.Config;
import com.telbeRix.securetextmessage.utils.KeyAction;
import com.telbeRix.securetextmessage.utils.ShareUtils;
import com.telbeRix.securetextmessage.utils.Tools;
import com.telbeRix.securetextmessage.widgets.pattern.PatternUtils;
import com.telbeRix.securetextmessage.widgets.pattern.PatternView;
import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;
import java.util.List;

public class ConfirmPasscodeActivity extends AppCompatActivity implements View.OnClickListener, PatternView.OnPatternListener {
    /**
     * Created in onCreate before any other method uses it; it supplies the background choice, lock
     * type, image paths and stored passcodes.
     */
    private ShareUtils shareUtils;
    private RelativeLayout mLayoutMain;

    private LinearLayout mLayoutPinCode;
    private TextView mTextViewConfirmPinCode;
    private LinearLayout mLayoutDisplayKeycode;
    private ImageView mImageViewDisplayKeypad_1;
    private ImageView mImageViewDisplayKeypad_2;
    private ImageView mImageViewDisplayKeypad_3;
    private ImageView mImageViewDisplayKeypad_4;
    private ImageView mImageViewDisplayKeypad_5;
    private ImageView mImageViewDisplayKeypad_6;
    private ImageView mImageViewKeypad_0;
    private ImageView mImageViewKeypad_1;
    private ImageView mImageViewKeypad_2;
    private ImageView mImageViewKeypad_3;
    private ImageView mImageViewKeypad_4;
    private ImageView mImageViewKeypad_5;
    private ImageView mImageViewKeypad_6;
    private ImageView mImageViewKeypad_7;
    private ImageView mImageViewKeypad_8;
    private ImageView mImageViewKeypad_9;
    private ImageView mImageView_Bg_Keypad_0;
    private ImageView mImageView_Bg_Keypad_1;
    private ImageView mImageView_Bg_Keypad_2;
    private ImageView mImageView_Bg_Keypad_3;
    private ImageView mImageView_Bg_Keypad_4;
    private ImageView mImageView_Bg_Keypad_5;
    private ImageView mImageView_Bg_Keypad_6;
    private ImageView mImageView_Bg_Keypad_7;
    private ImageView mImageView_Bg_Keypad_8;
    private ImageView mImageView_Bg_Keypad_9;

    private ImageView mImageViewBackspace;
    private LinearLayout mLayoutNumber_0;
    private LinearLayout mLayoutNumber_1;
    private LinearLayout mLayoutNumber_2;
    private LinearLayout mLayoutNumber_3;
    private LinearLayout mLayoutNumber_4;
    private LinearLayout mLayoutNumber_5;
    private LinearLayout mLayoutNumber_6;
    private LinearLayout mLayoutNumber_7;
    private LinearLayout mLayoutNumber_8;
    private LinearLayout mLayoutNumber_9;
    /**
     * Digits entered so far, from 0 to 6 characters; addKey never lets it grow past six, and the
     * shake animation resets it to empty.
     */
    private String currentPincode = "";

    private LinearLayout mLayoutPatternCode;
    private TextView mTextViewConfirmPatternCode;
    private TextView mTextViewDraw4Line;
    private PatternView mPatternView;
    /**
     * SHA-1 string of the last pattern that had at least four cells; it is compared against the
     * stored pattern passcode.
     */
    private String currentPatternCode = "";
    /**
     * Cell images for whichever lock mode is showing; initData replaces this array with 9 slots
     * for the pattern grid or 10 for the PIN keypad.
     */
    private Bitmap[] arrBitmapKeypad = new Bitmap[10];
    private ImageView mImageViewForgetPasscode;

    private LinearLayout mLayoutAds;
    private AdView adView;

    /**
     * Failed attempts since creation, counting both PIN and pattern failures; it drops back to 0
     * each time it reaches 3 and the home action fires.
     */
    int countFail = 0;

    /**
     * Posted one second after a rejected pattern so the wrong drawing stays visible briefly before
     * the grid clears itself.
     */
    private Runnable mRunnableCleanPattern = new Runnable() {
        @Override
        public void run() {
            mPatternView.clearPattern();
        }
    };

    /**
     * Builds a banner ad in code and adds it to the ads layout. The listener hides the layout when
     * loading fails or the ad closes, and shows it once the ad loads, opens or leaves the app, so
     * the layout takes up no space without an ad.
     */
    private void initAds() {
        mLayoutAds = (LinearLayout) findViewById(R.id.layout_ads);
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                mLayoutAds.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mLayoutAds.setVisibility(View.GONE);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                mLayoutAds.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                mLayoutAds.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mLayoutAds.setVisibility(View.VISIBLE);
            }

        });
        // The request is built with the test device ID from AdUtils, and the view is attached to
        // the layout before loading starts.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdUtils.AD_TEST_DEVICE).build();
        mLayoutAds.addView(adView);
        adView.loadAd(adRequest);
    }

    @Override
    protected void onPause() {
        // adView stays null until initAds runs, so each lifecycle call checks it first.
        if (adView != null)
            adView.pause();
        shareUtils.setForceHideView(false);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again here as well as in onCreate, because onPause clears the flag whenever the
        // screen leaves the foreground.
        shareUtils.setForceHideView(true);
        if (adView != null)
            adView.resume();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_passcode);
        shareUtils = new ShareUtils(this);
        shareUtils.setForceHideView(true);
        // Every new instance starts the failure count at zero, so failures on an earlier instance
        // do not carry over.
        countFail = 0;
        initView();
    }

    @Override
    protected void onDestroy() {
        shareUtils.setForceHideView(false);
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    /**
     * Binds every view and registers this activity as the click listener for the ten digit keys,
     * backspace and forgot-passcode button, and as the pattern listener. Only the digit images get
     * click listeners, not the background images or number layouts. initAds and initData run last
     * because both need the bound views.
     */
    private void initView() {
        mLayoutMain = (RelativeLayout) findViewById(R.id.layout_main);
        mLayoutPinCode = (LinearLayout) findViewById(R.id.layout_pin_lock);
        mTextViewConfirmPinCode = (TextView) findViewById(R.id.tv_confirm_pin_code);
        mLayoutDisplayKeycode = (LinearLayout) findViewById(R.id.layout_display_keycode);
        mImageViewDisplayKeypad_1 = (ImageView) findViewById(R.id.img_keypad_display_1);
        mImageViewDisplayKeypad_2 = (ImageView) findViewById(R.id.img_keypad_display_2);
        mImageViewDisplayKeypad_3 = (ImageView) findViewById(R.id.img_keypad_display_3);
        mImageViewDisplayKeypad_4 = (ImageView) findViewById(R.id.img_keypad_display_4);
        mImageViewDisplayKeypad_5 = (ImageView) findViewById(R.id.img_keypad_display_5);
        mImageViewDisplayKeypad_6 = (ImageView) findViewById(R.id.img_keypad_display_6);
        mImageViewKeypad_0 = (ImageView) findViewById(R.id.img_keypad_0);
        mImageViewKeypad_1 = (ImageView) findViewById(R.id.img_keypad_1);
        mImageViewKeypad_2 = (ImageView) findViewById(R.id.img_keypad_2);
        mImageViewKeypad_3 = (ImageView) findViewById(R.id.img_keypad_3);
        mImageViewKeypad_4 = (ImageView) findViewById(R.id.img_keypad_4);
        mImageViewKeypad_5 = (ImageView) findViewById(R.id.img_keypad_5);
        mImageViewKeypad_6 = (ImageView) findViewById(R.id.img_keypad_6);
        mImageViewKeypad_7 = (ImageView) findViewById(R.id.img_keypad_7);
        mImageViewKeypad_8 = (ImageView) findViewById(R.id.img_keypad_8);
        mImageViewKeypad_9 = (ImageView) findViewById(R.id.img_keypad_9);
        mImageViewKeypad_0.setOnClickListener(this);
        mImageViewKeypad_1.setOnClickListener(this);
        mImageViewKeypad_2.setOnClickListener(this);
        mImageViewKeypad_3.setOnClickListener(this);
        mImageViewKeypad_4.setOnClickListener(this);
        mImageViewKeypad_5.setOnClickListener(this);
        mImageViewKeypad_6.setOnClickListener(this);
        mImageViewKeypad_7.setOnClickListener(this);
        mImageViewKeypad_8.setOnClickListener(this);
        mImageViewKeypad_9.setOnClickListener(this);
        mImageView_Bg_Keypad_0 = (ImageView) findViewById(R.id.img_bg_keypad_0);
        mImageView_Bg_Keypad_1 = (ImageView) findViewById(R.id.img_bg_keypad_1);
        mImageView_Bg_Keypad_2 = (ImageView) findViewById(R.id.img_bg_keypad_2);
        mImageView_Bg_Keypad_3 = (ImageView) findViewById(R.id.img_bg_keypad_3);
        mImageView_Bg_Keypad_4 = (ImageView) findViewById(R.id.img_bg_keypad_4);
        mImageView_Bg_Keypad_5 = (ImageView) findViewById(R.id.img_bg_keypad_5);
        mImageView_Bg_Keypad_6 = (ImageView) findViewById(R.id.img_bg_keypad_6);
        mImageView_Bg_Keypad_7 = (ImageView) findViewById(R.id.img_bg_keypad_7);
        mImageView_Bg_Keypad_8 = (ImageView) findViewById(R.id.img_bg_keypad_8);
        mImageView_Bg_Keypad_9 = (ImageView) findViewById(R.id.img_bg_keypad_9);
        // Backspace shares the same onClick dispatcher as the digits.
        mImageViewBackspace = (ImageView) findViewById(R.id.img_backspace);
        mImageViewBackspace.setOnClickListener(this);
        mLayoutNumber_0 = (LinearLayout) findViewById(R.id.layout_number0);
        mLayoutNumber_1 = (LinearLayout) findViewById(R.id.layout_number1);
        mLayoutNumber_2 = (LinearLayout) findViewById(R.id.layout_number2);
        mLayoutNumber_3 = (LinearLayout) findViewById(R.id.layout_number3);
        mLayoutNumber_4 = (LinearLayout) findViewById(R.id.layout_number4);
        mLayoutNumber_5 = (LinearLayout) findViewById(R.id.layout_number5);
        mLayoutNumber_6 = (LinearLayout) findViewById(R.id.layout_number6);
        mLayoutNumber_7 = (LinearLayout) findViewById(R.id.layout_number7);
        mLayoutNumber_8 = (LinearLayout) findViewById(R.id.layout_number8);
        mLayoutNumber_9 = (LinearLayout) findViewById(R.id.layout_number9);
        mLayoutPatternCode = (LinearLayout) findViewById(R.id.layout_pattern_lock);
        mTextViewConfirmPatternCode = (TextView) findViewById(R.id.tv_confirm_pattern);
        mTextViewDraw4Line = (TextView) findViewById(R.id.tv_draw_4_line);
        mPatternView = (PatternView) findViewById(R.id.pattern_view);
        mPatternView.setOnPatternListener(this);
        mImageViewForgetPasscode = (ImageView) findViewById(R.id.forget_password);
        mImageViewForgetPasscode.setOnClickListener(this);
        initAds();
        initData();
    }

    /**
     * Chooses the background, then fills the cell images for whichever lock mode is stored. The
     * JELLY_BEAN target covers View.setBackground.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initData() {
        //background
        if (Tools.stringIsNull(shareUtils.getPathBackground())) {
            // With no custom image path, index 0 means the system wallpaper and any other index
            // selects a bundled resource from Config.arrBackground.
            if (shareUtils.getIndexBackground() == 0) {
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                Drawable wallpaperDrawable = wallpaperManager.getDrawable();
                mLayoutMain.setBackground(wallpaperDrawable);
            } else {
                mLayoutMain.setBackgroundResource(Config.arrBackground[shareUtils.getIndexBackground()]);
            }
        } else {
            String pathImage = shareUtils.getPathBackground();
            Bitmap bitmapBackground = Tools.getBitmapFromPath(pathImage);
            // If the saved image can no longer be decoded, the stored path is cleared and the
            // index reset to 0. Later launches then take the wallpaper branch directly instead of
            // retrying the broken path.
            if (bitmapBackground != null) {
                mLayoutMain.setBackground(new BitmapDrawable(bitmapBackground));
            } else {
                shareUtils.setPathBackground(null);
                shareUtils.setIndexBackground(0);
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                Drawable wallpaperDrawable = wallpaperManager.getDrawable();
                mLayoutMain.setBackground(wallpaperDrawable);
            }
        }
        // passcode
        if (shareUtils.getTypeLock() == 0) {
            // Stealth mode is on when the user has chosen not to see the drawn pattern.
            if (shareUtils.isVisiblePattern()) {
                mPatternView.setInStealthMode(false);
            } else {
                mPatternView.setInStealthMode(true);
            }
            mLayoutPatternCode.setVisibility(View.VISIBLE);
            mLayoutPinCode.setVisibility(View.GONE);
            mPatternView.clearPattern();
            // Nine slots for the 3x3 grid. Slot i reads the stored key image i + 1, so pattern
            // images use keys 1 to 9.
            arrBitmapKeypad = new Bitmap[9];
            for (int i = 0; i < arrBitmapKeypad.length; i++) {
                String pathImage = shareUtils.getPathKeyImage(i + 1);
                if (pathImage != null) {
                    Bitmap bitmapPattern = Tools.getBitmapFromPath(pathImage);
                    if (bitmapPattern != null) {
                        // Each custom image is clipped by circle_mask, scaled to the grid's cell
                        // size and merged with a white ring border scaled to the same size.
                        Bitmap newImg = Tools.getResizedBitmap(
                                Tools.createIconNews(
                                        Tools.convertBitmapToDrawable(this, bitmapPattern), this,
                                        R.drawable.circle_mask), mPatternView.getCellHeight(),
                                mPatternView.getCellWidth());
                        Bitmap bitmapBorder = Tools.getResizedBitmap(BitmapFactory.decodeResource(
                                        getResources(), R.drawable.circle_button_keypad_normal_white),
                                mPatternView.getCellHeight(), mPatternView.getCellWidth());
                        arrBitmapKeypad[i] = Tools.combineImagesNormal(newImg,
                                bitmapBorder);
                    }
                }
            }
            // Cells with no usable image borrow one of the loaded images at random. For example,
            // if only keys 2 and 5 load, the other seven cells each show one of those two.
            List<Bitmap> listBitmap = getListBitmapNotNull();
            if (listBitmap.size() != 0) {
                for (int i = 0; i < arrBitmapKeypad.length; i++) {
                    if (arrBitmapKeypad[i] == null) {
                        // Instances.random is given the bounds 0 and size - 1 of the non-null
                        // list.
                        arrBitmapKeypad[i] = listBitmap.get(Instances.random(0, listBitmap.size() - 1));
                    }
                }
                mPatternView.setBitmapCircle(arrBitmapKeypad);
                mPatternView.setBitmapCircleDefault(arrBitmapKeypad);
            } else {
                // No custom images at all: every cell uses the plain white circle, scaled to the
                // cell size.
                for (int i = 0; i < arrBitmapKeypad.length; i++) {
                    arrBitmapKeypad[i] = Tools.getResizedBitmap(
                            Tools.drawableToBitmap(getResources().getDrawable(
                                    R.drawable.circle_button_keypad_white)),
                            mPatternView.getCellHeight(), mPatternView.getCellWidth());
                }
                // The same array is passed as both the current and the default circle images.
                mPatternView.setBitmapCircle(arrBitmapKeypad);
                mPatternView.setBitmapCircleDefault(arrBitmapKeypad);
            }
        } else {
            mLayoutPatternCode.setVisibility(View.GONE);
            mLayoutPinCode.setVisibility(View.VISIBLE);
            showDisplayPincode();
            // Ten slots for the PIN keypad. Slot i reads stored key image i directly, so digit d
            // uses key d. These are only clipped to a circle and not resized.
            arrBitmapKeypad = new Bitmap[10];
            for (int i = 0; i < arrBitmapKeypad.length; i++) {
                String pathImage = shareUtils.getPathKeyImage(i);
                if (pathImage != null) {
                    Bitmap bitmapKeypad = Tools.getBitmapFromPath(pathImage);
                    if (bitmapKeypad != null) {
                        arrBitmapKeypad[i] = Tools
                                .createIconNews(
                                        Tools.convertBitmapToDrawable(this, bitmapKeypad), this,
                                        R.drawable.circle_mask);
                    }
                }
            }
            // Every key background is cleared to transparent first. If no custom images exist, the
            // keys show only their number labels over a clear background.
            ColorDrawable transparent = new ColorDrawable();
            transparent.setColor(Color.TRANSPARENT);

            mImageView_Bg_Keypad_0.setImageDrawable(transparent);
            mImageView_Bg_Keypad_1.setImageDrawable(transparent);
            mImageView_Bg_Keypad_2.setImageDrawable(transparent);
            mImageView_Bg_Keypad_3.setImageDrawable(transparent);
            mImageView_Bg_Keypad_4.setImageDrawable(transparent);
            mImageView_Bg_Keypad_5.setImageDrawable(transparent);
            mImageView_Bg_Keypad_6.setImageDrawable(transparent);
            mImageView_Bg_Keypad_7.setImageDrawable(transparent);
            mImageView_Bg_Keypad_8.setImageDrawable(transparent);
            mImageView_Bg_Keypad_9.setImageDrawable(transparent);
            List<Bitmap> listBitmap = getListBitmapNotNull();
            if (listBitmap.size() != 0) {
                // With at least one custom image, the number labels are hidden and each key shows
                // its own image. A key without one gets a randomly chosen image from those that
                // loaded, so which key looks like which can differ between launches.
                hideNumber();
                if (arrBitmapKeypad[0] != null) {
                    mImageView_Bg_Keypad_0.setImageBitmap(arrBitmapKeypad[0]);
                } else {
                    mImageView_Bg_Keypad_0.setImageBitmap(listBitmap.get(Instances.random(0, listBitmap.size() - 1)));
                }
                if (arrBitmapKeypad[1] != null) {
                    mImageView_Bg_Keypad_1.setImageBitmap(arrBitmapKeypad[1]);
                } else {
                    mImageView_Bg_Keypad_1.setImageBitmap(listBitmap.get(Instances.random(0, listBitmap.size() - 1)));
                }
                if (arrBitmapKeypad[2] != null) {
                    mImageView_Bg_Keypad_2.setImageBitmap(arrBitmapKeypad[2]);
                } else {
                    mImageView_Bg_Keypad_2.setImageBitmap(listBitmap.get(Instances.random(0, listBitmap.size() - 1)));
                }
                if (arrBitmapKeypad[3] != null) {
                    mImageView_Bg_Keypad_3.setImageBitmap(arrBitmapKeypad[3]);
                } else {
                    mImageView_Bg_Keypad_3.setImageBitmap(listBitmap.get(Instances.random(0, listBitmap.size() - 1)));
                }
                if (arrBitmapKeypad[4] != null) {
                    mImageView_Bg_Keypad_4.setImageBitmap(arrBitmapKeypad[4]);
                } else {
                    mImageView_Bg_Keypad_4.setImageBitmap(listBitmap.get(Instances.random(0, listBitmap.size() - 1)));
                }
                if (arrBitmapKeypad[5] != null) {
                    mImageView_Bg_Keypad_5.setImageBitmap(arrBitmapKeypad[5]);
                } else {
                    mImageView_Bg_Keypad_5.setImageBitmap(listBitmap.get(Instances.random(0, listBitmap.size() - 1)));
                }
                if (arrBitmapKeypad[6] != null) {
                    mImageView_Bg_Keypad_6.setImageBitmap(arrBitmapKeypad[6]);
                } else {
                    mImageView_Bg_Keypad_6.setImageBitmap(listBitmap.get(Instances.random(0, listBitmap.size() - 1)));
                }
                if (arrBitmapKeypad[7] != null) {
                    mImageView_Bg_Keypad_7.setImageBitmap(arrBitmapKeypad[7]);
                } else {
                    mImageView_Bg_Keypad_7.setImageBitmap(listBitmap.get(Instances.random(0, listBitmap.size() - 1)));
                }
                if (arrBitmapKeypad[8] != null) {
                    mImageView_Bg_Keypad_8.setImageBitmap(arrBitmapKeypad[8]);
                } else {
                    mImageView_Bg_Keypad_8.setImageBitmap(listBitmap.get(Instances.random(0, listBitmap.size() - 1)));
                }
                if (arrBitmapKeypad[9] != null) {
                    mImageView_Bg_Keypad_9.setImageBitmap(arrBitmapKeypad[9]);
                } else {
                    mImageView_Bg_Keypad_9.setImageBitmap(listBitmap.get(Instances.random(0, listBitmap.size() - 1)));
                }
            } else {
                // No images loaded, so the plain number labels stay visible.
                showNumber();
            }
        }
        // Refreshes the six entry dots so they match currentPincode.
        showDisplayPincode();
    }

    /**
     * Hides the digit labels of all ten keys when image skins are in use.
     */
    private void hideNumber() {
        mLayoutNumber_0.setVisibility(View.GONE);
        mLayoutNumber_1.setVisibility(View.GONE);
        mLayoutNumber_2.setVisibility(View.GONE);
        mLayoutNumber_3.setVisibility(View.GONE);
        mLayoutNumber_4.setVisibility(View.GONE);
        mLayoutNumber_5.setVisibility(View.GONE);
        mLayoutNumber_6.setVisibility(View.GONE);
        mLayoutNumber_7.setVisibility(View.GONE);
        mLayoutNumber_8.setVisibility(View.GONE);
        mLayoutNumber_9.setVisibility(View.GONE);
    }

    /**
     * Shows the digit labels of all ten keys when no image skins are in use.
     */
    private void showNumber() {
        mLayoutNumber_0.setVisibility(View.VISIBLE);
        mLayoutNumber_1.setVisibility(View.VISIBLE);
        mLayoutNumber_2.setVisibility(View.VISIBLE);
        mLayoutNumber_3.setVisibility(View.VISIBLE);
        mLayoutNumber_4.setVisibility(View.VISIBLE);
        mLayoutNumber_5.setVisibility(View.VISIBLE);
        mLayoutNumber_6.setVisibility(View.VISIBLE);
        mLayoutNumber_7.setVisibility(View.VISIBLE);
        mLayoutNumber_8.setVisibility(View.VISIBLE);
        mLayoutNumber_9.setVisibility(View.VISIBLE);
    }

    /**
     * Collects the non-null entries of arrBitmapKeypad in index order; initData uses it both to
     * test whether any image loaded and as the pool for random fill-ins.
     */
    private ArrayList<Bitmap> getListBitmapNotNull() {
        ArrayList<Bitmap> listBitmap = new ArrayList<Bitmap>();
        for (int i = 0; i < arrBitmapKeypad.length; i++) {
            if (arrBitmapKeypad[i] != null)
                listBitmap.add(arrBitmapKeypad[i]);
        }
        return listBitmap;
    }

    /**
     * Appends one digit while fewer than six are entered. The stored PIN is compared only on the
     * tap that brings the length to 6. On a mismatch the entry is not cleared here: the shake
     * animation clears it when it ends or is cancelled, and taps until then change nothing.
     */
    private void addKey(int number) {
        // A seventh tap, while the mismatch shake is still running, returns before any display
        // update or comparison.
        if (currentPincode.length() < 6)
            currentPincode = currentPincode + String.valueOf(number);
        else
            return;
        showDisplayPincode();
        // The stored PIN is fetched fresh on each full entry rather than cached.
        if (currentPincode.length() == 6) {
            if (currentPincode.equals(shareUtils.getPasscodePin())) {
                // On a match, finishing after starting MainActivity removes the lock screen from
                // the back stack, so Back cannot return to it.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                // The fail count goes up at once, while the entry itself is cleared only when the
                // 500 ms shake finishes.
                animationReset();
                countFail++;
                // On the third miss, for example, the user is sent away through the home action,
                // an ad is shown, and the count restarts so three more misses are needed to
                // trigger it again.
                if (countFail >= 3) {
                    KeyAction.doHomeAction(this);
                    AdController.showAd();
                    countFail = 0;
                }
            }
        }
    }

    /**
     * Removes the last digit. On an empty entry it changes nothing except redrawing the dots.
     */
    private void backspace() {
        if (currentPincode.length() > 0) {
            currentPincode = currentPincode.substring(0,
                    currentPincode.length() - 1);
        }
        showDisplayPincode();
    }

    /**
     * Lights the first n of the six dots for an entry of length n. For example, length 4 selects
     * dots 1 to 4 and clears 5 and 6. The switch covers 0 to 6, and addKey keeps the length within
     * that range.
     */
    private void showDisplayPincode() {
        switch (currentPincode.length()) {
            case 0:
                mImageViewDisplayKeypad_1.setSelected(false);
                mImageViewDisplayKeypad_2.setSelected(false);
                mImageViewDisplayKeypad_3.setSelected(false);
                mImageViewDisplayKeypad_4.setSelected(false);
                mImageViewDisplayKeypad_5.setSelected(false);
                mImageViewDisplayKeypad_6.setSelected(false);
                break;
            case 1:
                mImageViewDisplayKeypad_1.setSelected(true);
                mImageViewDisplayKeypad_2.setSelected(false);
                mImageViewDisplayKeypad_3.setSelected(false);
                mImageViewDisplayKeypad_4.setSelected(false);
                mImageViewDisplayKeypad_5.setSelected(false);
                mImageViewDisplayKeypad_6.setSelected(false);
                break;
            case 2:
                mImageViewDisplayKeypad_1.setSelected(true);
                mImageViewDisplayKeypad_2.setSelected(true);
                mImageViewDisplayKeypad_3.setSelected(false);
                mImageViewDisplayKeypad_4.setSelected(false);
                mImageViewDisplayKeypad_5.setSelected(false);
                mImageViewDisplayKeypad_6.setSelected(false);
                break;
            case 3:
                mImageViewDisplayKeypad_1.setSelected(true);
                mImageViewDisplayKeypad_2.setSelected(true);
                mImageViewDisplayKeypad_3.setSelected(true);
                mImageViewDisplayKeypad_4.setSelected(false);
                mImageViewDisplayKeypad_5.setSelected(false);
                mImageViewDisplayKeypad_6.setSelected(false);
                break;
            case 4:
                mImageViewDisplayKeypad_1.setSelected(true);
                mImageViewDisplayKeypad_2.setSelected(true);
                mImageViewDisplayKeypad_3.setSelected(true);
                mImageViewDisplayKeypad_4.setSelected(true);
                mImageViewDisplayKeypad_5.setSelected(false);
                mImageViewDisplayKeypad_6.setSelected(false);
                break;
            case 5:
                mImageViewDisplayKeypad_1.setSelected(true);
                mImageViewDisplayKeypad_2.setSelected(true);
                mImageViewDisplayKeypad_3.setSelected(true);
                mImageViewDisplayKeypad_4.setSelected(true);
                mImageViewDisplayKeypad_5.setSelected(true);
                mImageViewDisplayKeypad_6.setSelected(false);
                break;
            case 6:
                mImageViewDisplayKeypad_1.setSelected(true);
                mImageViewDisplayKeypad_2.setSelected(true);
                mImageViewDisplayKeypad_3.setSelected(true);
                mImageViewDisplayKeypad_4.setSelected(true);
                mImageViewDisplayKeypad_5.setSelected(true);
                mImageViewDisplayKeypad_6.setSelected(true);
                break;
        }
    }

    /**
     * Shakes the dot row for 500 ms and clears the entry when it finishes. Both the end and the
     * cancel callbacks reset it, so an interrupted animation cannot leave a full six-digit entry
     * that blocks further input.
     */
    private void animationReset() {
        YoYo.with(Techniques.Shake).duration(500).interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        currentPincode = "";
                        showDisplayPincode();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        currentPincode = "";
                        showDisplayPincode();
                    }
                }).playOn(mLayoutDisplayKeycode);
    }

    /**
     * Dispatches by comparing the view reference itself against each bound view. Views not listed
     * here are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == mImageViewKeypad_0) {
            addKey(0);
        } else if (v == mImageViewKeypad_1) {
            addKey(1);
        } else if (v == mImageViewKeypad_2) {
            addKey(2);
        } else if (v == mImageViewKeypad_3) {
            addKey(3);
        } else if (v == mImageViewKeypad_4) {
            addKey(4);
        } else if (v == mImageViewKeypad_5) {
            addKey(5);
        } else if (v == mImageViewKeypad_6) {
            addKey(6);
        } else if (v == mImageViewKeypad_7) {
            addKey(7);
        } else if (v == mImageViewKeypad_8) {
            addKey(8);
        } else if (v == mImageViewKeypad_9) {
            addKey(9);
        } else if (v == mImageViewForgetPasscode) {
            // Forgot-passcode opens a new screen without finishing this one, so returning from it
            // comes back to this lock screen.
            Intent intentForgetPassword = new Intent(this,
                    ForgetPasscodeActivity.class);
            startActivity(intentForgetPassword);
        } else if (v == mImageViewBackspace) {
            backspace();
        }
    }

    @Override
    public void onPatternStart() {
    }

    /**
     * Cancels any pending delayed clear and resets the display mode from Wrong to Correct, so the
     * next drawing is not shown in the error style.
     */
    @Override
    public void onPatternCleared() {
        removeClearPatternRunnable();
        mPatternView.setDisplayMode(PatternView.DisplayMode.Correct);
    }

    @Override
    public void onPatternCellAdded(List<PatternView.Cell> pattern) {
    }

    /**
     * Called with the finished pattern; all checking happens in checkPattern.
     */
    @Override
    public void onPatternDetected(List<PatternView.Cell> pattern) {
        checkPattern(pattern);
    }

    private void removeClearPatternRunnable() {
        mPatternView.removeCallbacks(mRunnableCleanPattern);
    }

    /**
     * Removing first keeps at most one clear pending, so repeated failures restart the one-second
     * delay instead of stacking callbacks.
     */
    private void postClearPatternRunnable() {
        removeClearPatternRunnable();
        mPatternView.postDelayed(mRunnableCleanPattern, 1000);
    }

    /**
     * Checks a finished pattern. Fewer than four cells is rejected before any hashing and still
     * counts toward the three-failure limit, so three short attempts in a row trigger the home
     * action just as three wrong ones do.
     */
    public void checkPattern(List<PatternView.Cell> pattern) {
        if (pattern.size() < 4) {
            // Turns the minimum-length hint red to point out why the attempt was refused.
            mTextViewDraw4Line.setTextColor(Color.RED);
            postClearPatternRunnable();
            countFail++;
            if (countFail >= 3) {
                KeyAction.doHomeAction(this);
                AdController.showAd();
                countFail = 0;
            }
        } else {
            // The pattern is converted to a SHA-1 string by PatternUtils and compared with the
            // stored pattern passcode string.
            currentPatternCode = PatternUtils.patternToSha1String(pattern);
            if (currentPatternCode.equals(shareUtils.getPasscodePattern())) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                // Wrong mode keeps the rejected drawing visible until the delayed clear removes it
                // one second later.
                mPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                postClearPatternRunnable();
                countFail++;
                if (countFail >= 3) {
                    KeyAction.doHomeAction(this);
                    AdController.showAd();
                    countFail = 0;
                }
            }
        }
    }
}
