/*
 * Shows a full-screen lock with either a pattern grid or a six-digit PIN pad, checks what the user
 * enters against the passcode stored through ShareUtils, and reports the outcome to an
 * OnActionAppsLockListener. The constructor inflates the layout, binds the views, starts a banner
 * ad and runs initData. initData picks the background and, from the stored lock type, shows one
 * input panel and loads the per-key images. setData repeats that setup for each showing and clears
 * the entered codes. Digit taps go through onClick to addKey, pattern gestures go through
 * onPatternDetected to checkPattern, and both end in onCorrect or onInCorrect, so
 * setOnActionAppsLockListener must be called before any input arrives.
 */
package com.telbeRix.securetextmessage.widgets.appslock;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.telbeRix.securetextmessage.R;
import com.telbeRix.securetextmessage.ads.AdUtils;
import com.telbeRix.securetextmessage.instances.Instances;
import com.telbeRix.securetextmessage.logs.AppsLockLog;
import com.telbeRix.securetextmessage.utils.Config;
import com.telbeRix.securetextmessage.utils.ShareUtils;
import com.telbeRix.securetextmessage.utils.Tools;
import com.telbeRix.securetextmessage.widgets.pattern.PatternUtils;
import com.telbeRix.securetextmessage.widgets.pattern.PatternView;
import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the digit keys, backspace and forgot-password views and as the
 * PatternView listener, so every input callback lands in this one object and shares its fields.
 */
public class AppsLockView extends RelativeLayout implements View.OnClickListener, PatternView.OnPatternListener {

	private Context context;

	private OnActionAppsLockListener onActionAppsLockListener;

	private RelativeLayout mLayoutMain;
	private LinearLayout mLayoutIconApp;
	private ImageView mImageViewAppIcon;

	private LinearLayout mLayoutPinLock, mLayoutPatternLock;
	private LinearLayout mLayoutDisplayKeyCode;
	private ImageView mImageViewDisplayKeypad_1, mImageViewDisplayKeypad_2, mImageViewDisplayKeypad_3,
			mImageViewDisplayKeypad_4, mImageViewDisplayKeypad_5, mImageViewDisplayKeypad_6,
			mImageViewKeypad_0, mImageViewKeypad_1, mImageViewKeypad_2, mImageViewKeypad_3, mImageViewKeypad_4,
			mImageViewKeypad_5, mImageViewKeypad_6, mImageViewKeypad_7, mImageViewKeypad_8, mImageViewKeypad_9,
			mImageView_Bg_Keypad_0, mImageView_Bg_Keypad_1, mImageView_Bg_Keypad_2, mImageView_Bg_Keypad_3,
			mImageView_Bg_Keypad_4, mImageView_Bg_Keypad_5, mImageView_Bg_Keypad_6, mImageView_Bg_Keypad_7,
			mImageView_Bg_Keypad_8, mImageView_Bg_Keypad_9;
	private PatternView mPatternView;
	/**
	 * Per-key images that initData rebuilds on each call: ten slots for digits 0 to 9 in PIN mode
	 * and nine for the grid cells in pattern mode. A null slot means no custom image could be
	 * loaded for that key.
	 */
	private Bitmap[] arrBitmapKeypad = new Bitmap[10];
	private LinearLayout mLayoutNumber_0, mLayoutNumber_1, mLayoutNumber_2, mLayoutNumber_3, mLayoutNumber_4,
			mLayoutNumber_5, mLayoutNumber_6, mLayoutNumber_7, mLayoutNumber_8, mLayoutNumber_9;
	/**
	 * Holds the string PatternUtils.patternToSha1String returned for the last pattern of four or
	 * more cells; setData resets it to empty.
	 */
	private String currentPatternCode = "";
	/**
	 * Digits entered so far, kept at 0 to 6 characters by addKey and backspace; showDisplayPincode
	 * mirrors its length onto the six indicator dots.
	 */
	private String currentPincode = "";

	private ImageView mImageViewForgetPasscode, mImageViewBackspace;

	private ShareUtils shareUtils;

	private LinearLayout mLayoutAds;
	/**
	 * Builds a banner AdView, places it in the ads container and starts the first load; refreshAds
	 * later reuses the same adView.
	 */
	private void initAds() {
		mLayoutAds = (LinearLayout) findViewById(R.id.layout_ads);
		adView = new AdView(getContext());
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		// The container is hidden when a load fails or the ad is closed, and shown when an ad
		// loads, opens or leaves the app, so an empty banner area never stays on screen.
		adView.setAdListener(
				new AdListener() {
					@Override
					public void onAdFailedToLoad(int i) {
						super.onAdFailedToLoad(i);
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
				}
		);


		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdUtils.AD_TEST_DEVICE).build();

		// The banner is attached before loadAd, so the listener's visibility changes act on a
		// container that already holds it.
		mLayoutAds.addView(adView);
		adView.loadAd(adRequest);
	}

	/**
	 * Requests a fresh banner on the existing adView; it relies on initAds having run in initView,
	 * and setData calls it on every showing.
	 */
	private void refreshAds() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdUtils.AD_TEST_DEVICE).build();
		adView.loadAd(adRequest);
	}

	/**
	 * Created once in initAds and shared with refreshAds.
	 */
	private AdView adView;

	/**
	 * Setup runs only when the inflater service is found; initView then binds views, loads the ad
	 * and runs initData, in that order.
	 */
	public AppsLockView(Context context) {
		super(context);
		this.context = context;
		shareUtils = new ShareUtils(this.context);
		LayoutInflater mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mInflater != null) {
			mInflater.inflate(R.layout.layout_apps_lock, this);
			initView();
		}
	}

	/**
	 * Receives every result callback from addKey, checkPattern, onClick and onKeyDown.
	 */
	public void setOnActionAppsLockListener(OnActionAppsLockListener onActionAppsLockListener) {
		this.onActionAppsLockListener = onActionAppsLockListener;
	}

	/**
	 * Only the digit images, backspace and forgot-password get this view as click listener; the
	 * keypad background images and number layouts are just repainted or shown and hidden by
	 * initData.
	 */
	private void initView() {
		mLayoutMain = (RelativeLayout) findViewById(R.id.layout_main);
		mLayoutIconApp = (LinearLayout) findViewById(R.id.layout_icon_app);
		mImageViewAppIcon = (ImageView) findViewById(R.id.icon_app);

		mLayoutPinLock = (LinearLayout) findViewById(R.id.layout_pin_lock);
		mLayoutDisplayKeyCode = (LinearLayout) findViewById(R.id.layout_display_keycode);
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

		mLayoutPatternLock = (LinearLayout) findViewById(R.id.layout_pattern_lock);
		mPatternView = (PatternView) findViewById(R.id.pattern_view);
		mPatternView.setOnPatternListener(this);
		mImageViewForgetPasscode = (ImageView) findViewById(R.id.forget_password);
		mImageViewForgetPasscode.setOnClickListener(this);
		// Runs after every view above is bound, because initData reads the lock layouts, the
		// pattern view and the keypad background views.
		initAds();
		initData();
	}

	/**
	 * Prepares the view for a new unlock attempt: clears both entered codes and the PIN dots,
	 * reloads background and key images, swaps in the given app icon and requests a new ad.
	 */
	public void setData(Drawable drawableIcon) {
		currentPatternCode = "";
		currentPincode = "";
		showDisplayPincode();

		initData();
		// A null icon leaves the previously shown icon in place.
		if (drawableIcon != null)
			mImageViewAppIcon.setImageDrawable(drawableIcon);
		refreshAds();

		// lock type 0 is the pattern lock
		if (shareUtils.getTypeLock() == 0) {
			// With the visible-pattern setting off, stealth mode is used, which does not draw the
			// traced path.
			if (!shareUtils.isVisiblePattern()) {
				mPatternView.setInStealthMode(true);
			}else{
				mPatternView.setInStealthMode(false);
			}
		}
	}

	/**
	 * Sets the background, then shows the pattern or PIN panel according to the stored lock type
	 * and fills its keys with the user's stored key images, or plain defaults when none load.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void initData() {
		// An empty stored path means a built-in choice: index 0 uses the system wallpaper, any
		// other index selects an entry of Config.arrBackground.
		if (Tools.stringIsNull(shareUtils.getPathBackground())) {
			if (shareUtils.getIndexBackground() == 0) {
				WallpaperManager wm = WallpaperManager.getInstance(context);
				Drawable drawableWallPaper = wm.getDrawable();
				mLayoutMain.setBackground(drawableWallPaper);
			} else {
				mLayoutMain.setBackgroundResource(Config.arrBackground[shareUtils.getIndexBackground()]);
			}
		} else {
			String pathImage = shareUtils.getPathBackground();
			Bitmap bitmapBackground = Tools.getBitmapFromPath(pathImage);
			if (bitmapBackground != null) {
				mLayoutMain.setBackground(new BitmapDrawable(bitmapBackground));
			} else {
				// A stored image path that no longer decodes is cleared and the choice reset to
				// index 0, so later calls go straight to the wallpaper instead of retrying the
				// path.
				shareUtils.setPathBackground(null);
				shareUtils.setIndexBackground(0);
				WallpaperManager wm = WallpaperManager.getInstance(context);
				Drawable drawableWallPaper = wm.getDrawable();
				mLayoutMain.setBackground(drawableWallPaper);
			}

		}

		// Type 0 shows the pattern grid; any other value shows the PIN pad.
		if (shareUtils.getTypeLock() == 0) {
			mLayoutPatternLock.setVisibility(View.VISIBLE);
			mLayoutPinLock.setVisibility(View.GONE);

			mPatternView.clearPattern();
			// Nine slots, one per grid cell. Stored key image i + 1 belongs to slot i, so images 1
			// to 9 fill slots 0 to 8.
			arrBitmapKeypad = new Bitmap[9];
			for (int i = 0; i < arrBitmapKeypad.length; i++) {
				String pathImage = shareUtils.getPathKeyImage(i + 1);
				if (pathImage != null) {
					Bitmap bitmapPattern = Tools.getBitmapFromPath(pathImage);
					if (bitmapPattern != null) {
						// Each loaded image is masked by circle_mask, drawn with a white ring
						// border, and both are sized to the pattern cell before being combined.
						Bitmap newImg = Tools.getResizedBitmap(Tools.createIconNews(Tools.convertBitmapToDrawable(context, bitmapPattern), context, R.drawable.circle_mask), mPatternView.getCellHeight(), mPatternView.getCellWidth());
						Bitmap bitmapBorder = Tools.getResizedBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.circle_button_keypad_normal_white), mPatternView.getCellHeight(), mPatternView.getCellWidth());
						arrBitmapKeypad[i] = Tools.combineImagesNormal(newImg, bitmapBorder);
					}
				}
			}
			// If at least one image loaded, each empty slot borrows a random loaded one. For
			// example, with images only for cells 1 and 5, the other seven cells each get one of
			// those two.
			List<Bitmap> listBitmap = getListBitmapNotNull();
			if (listBitmap.size() != 0) {
				for (int i = 0; i < arrBitmapKeypad.length; i++) {
					if (arrBitmapKeypad[i] == null) {
						arrBitmapKeypad[i] = listBitmap.get(Instances.random(0, listBitmap.size() - 1));
					}
				}
				mPatternView.setBitmapCircle(arrBitmapKeypad);
				// The same array is used as both the current and the default circle images.
				mPatternView.setBitmapCircleDefault(arrBitmapKeypad);
			} else {
				// With no custom images, every cell gets the plain white keypad circle sized to
				// the cell.
				for (int i = 0; i < arrBitmapKeypad.length; i++)
					arrBitmapKeypad[i] = Tools.getResizedBitmap(Tools.drawableToBitmap(context.getResources().getDrawable(R.drawable.circle_button_keypad_white)), mPatternView.getCellHeight(), mPatternView.getCellWidth());

				mPatternView.setBitmapCircle(arrBitmapKeypad);
				mPatternView.setBitmapCircleDefault(arrBitmapKeypad);
			}
		} else {
			mLayoutPatternLock.setVisibility(View.GONE);
			mLayoutPinLock.setVisibility(View.VISIBLE);
			showDisplayPincode();

			// Ten slots; stored key image i belongs to digit i here, with no offset as in the
			// pattern branch.
			arrBitmapKeypad = new Bitmap[10];
			for (int i = 0; i < arrBitmapKeypad.length; i++) {
				String pathImage = shareUtils.getPathKeyImage(i);
				if (pathImage != null) {
					Bitmap bitmapKeypad = Tools.getBitmapFromPath(pathImage);
					if (bitmapKeypad != null) {
						arrBitmapKeypad[i] = Tools.createIconNews(Tools.convertBitmapToDrawable(context, bitmapKeypad), context, R.drawable.circle_mask);
					}
				}
			}

			// Every key background is cleared first, so images from an earlier setup do not remain
			// when the branch below sets no images.
			ColorDrawable colorDrawableTransparent = new ColorDrawable();
			colorDrawableTransparent.setColor(Color.TRANSPARENT);
			mImageView_Bg_Keypad_0.setImageDrawable(colorDrawableTransparent);
			mImageView_Bg_Keypad_1.setImageDrawable(colorDrawableTransparent);
			mImageView_Bg_Keypad_2.setImageDrawable(colorDrawableTransparent);
			mImageView_Bg_Keypad_3.setImageDrawable(colorDrawableTransparent);
			mImageView_Bg_Keypad_4.setImageDrawable(colorDrawableTransparent);
			mImageView_Bg_Keypad_5.setImageDrawable(colorDrawableTransparent);
			mImageView_Bg_Keypad_6.setImageDrawable(colorDrawableTransparent);
			mImageView_Bg_Keypad_7.setImageDrawable(colorDrawableTransparent);
			mImageView_Bg_Keypad_8.setImageDrawable(colorDrawableTransparent);
			mImageView_Bg_Keypad_9.setImageDrawable(colorDrawableTransparent);

			List<Bitmap> listBitmap = getListBitmapNotNull();
			// With any custom image, the digit labels are hidden and each key shows its own image
			// or a random loaded one; with none, the labels are shown over the cleared
			// backgrounds.
			if (listBitmap.size() != 0) {
				hideNumber();
				if (arrBitmapKeypad[0] != null)
					mImageView_Bg_Keypad_0.setImageBitmap(arrBitmapKeypad[0]);
				else
					mImageView_Bg_Keypad_0.setImageBitmap(listBitmap.get(Instances.random(0, listBitmap.size() - 1)));

				if (arrBitmapKeypad[1] != null)
					mImageView_Bg_Keypad_1.setImageBitmap(arrBitmapKeypad[1]);
				else
					mImageView_Bg_Keypad_1.setImageBitmap(listBitmap.get(Instances.random(0, listBitmap.size() - 1)));

				if (arrBitmapKeypad[2] != null)
					mImageView_Bg_Keypad_2.setImageBitmap(arrBitmapKeypad[2]);
				else
					mImageView_Bg_Keypad_2.setImageBitmap(listBitmap.get(Instances.random(0, listBitmap.size() - 1)));

				if (arrBitmapKeypad[3] != null)
					mImageView_Bg_Keypad_3.setImageBitmap(arrBitmapKeypad[3]);
				else
					mImageView_Bg_Keypad_3.setImageBitmap(listBitmap.get(Instances.random(0, listBitmap.size() - 1)));

				if (arrBitmapKeypad[4] != null)
					mImageView_Bg_Keypad_4.setImageBitmap(arrBitmapKeypad[4]);
				else
					mImageView_Bg_Keypad_4.setImageBitmap(listBitmap.get(Instances.random(0, listBitmap.size() - 1)));

				if (arrBitmapKeypad[5] != null)
					mImageView_Bg_Keypad_5.setImageBitmap(arrBitmapKeypad[5]);
				else
					mImageView_Bg_Keypad_5.setImageBitmap(listBitmap.get(Instances.random(0, listBitmap.size() - 1)));

				if (arrBitmapKeypad[6] != null)
					mImageView_Bg_Keypad_6.setImageBitmap(arrBitmapKeypad[6]);
				else
					mImageView_Bg_Keypad_6.setImageBitmap(listBitmap.get(Instances.random(0, listBitmap.size() - 1)));

				if (arrBitmapKeypad[7] != null)
					mImageView_Bg_Keypad_7.setImageBitmap(arrBitmapKeypad[7]);
				else
					mImageView_Bg_Keypad_7.setImageBitmap(listBitmap.get(Instances.random(0, listBitmap.size() - 1)));

				if (arrBitmapKeypad[8] != null)
					mImageView_Bg_Keypad_8.setImageBitmap(arrBitmapKeypad[8]);
				else
					mImageView_Bg_Keypad_8.setImageBitmap(listBitmap.get(Instances.random(0, listBitmap.size() - 1)));

				if (arrBitmapKeypad[9] != null)
					mImageView_Bg_Keypad_9.setImageBitmap(arrBitmapKeypad[9]);
				else
					mImageView_Bg_Keypad_9.setImageBitmap(listBitmap.get(Instances.random(0, listBitmap.size() - 1)));
			} else {
				showNumber();
			}
		}
	}

	/**
	 * Hides the digit labels so the custom key images stand alone.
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
	 * Shows the digit labels, used when no key image could be loaded.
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
	 * Collects the non-null slots of whatever array initData has just built, in slot order; the
	 * list is empty when no image decoded, and both callers test for that before picking from it.
	 */
	private ArrayList<Bitmap> getListBitmapNotNull() {
		ArrayList<Bitmap> listBitmap = new ArrayList<>();
		for (int i = 0; i < arrBitmapKeypad.length; i++) {
			if (arrBitmapKeypad[i] != null)
				listBitmap.add(arrBitmapKeypad[i]);
		}
		return listBitmap;
	}

	/**
	 * Appends a tapped digit and checks the PIN once it reaches six digits. For example, "12345"
	 * plus 6 gives "123456", which is compared with the stored PIN.
	 */
	private void addKey(int number) {
		// A PIN is at most 6 digits. Further taps, such as those during the shake, change nothing.
		// The check runs only on the tap that brings the length to 6.
		if (currentPincode.length() < 6) {
			currentPincode += String.valueOf(number);
		} else {
			return;
		}
		showDisplayPincode();
		if (currentPincode.length() == 6) {
			// The six entered digits are compared as plain text with the stored PIN.
			if (currentPincode.equals(shareUtils.getPasscodePin())) {
				onActionAppsLockListener.onCorrect();
			} else {
				// The entered PIN is not cleared here; animationReset clears it when its 500 ms
				// shake ends, so until then the length stays at 6 and the early return ignores new
				// digits.
				animationReset();
				animationIcon();
				onActionAppsLockListener.onInCorrect();
			}
		}
	}

	/**
	 * Drops the last digit; on an empty PIN it only refreshes the dots.
	 */
	private void backspace() {
		if (currentPincode.length() > 0) {
			currentPincode = currentPincode.substring(0, (currentPincode.length() - 1));
		}
		showDisplayPincode();
	}

	/**
	 * Marks the first n of the six dots as selected, where n is the PIN length; for example,
	 * length 3 selects dots 1 to 3 and clears 4 to 6. A length outside 0 to 6 matches no case and
	 * leaves the dots as they were.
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
	 * Shakes the dot row for 500 ms and then clears the entered PIN.
	 */
	private void animationReset() {
		YoYo.with(Techniques.Shake)
				.duration(500)
				.interpolate(new AccelerateDecelerateInterpolator())
				.withListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {

					}

					@Override
					public void onAnimationEnd(Animator animator) {
						// The PIN is cleared on both end and cancel, so an interrupted shake still
						// leaves an empty PIN with every dot unselected.
						currentPincode = "";
						showDisplayPincode();
					}

					@Override
					public void onAnimationCancel(Animator animator) {
						currentPincode = "";
						showDisplayPincode();
					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				})
				.playOn(mLayoutDisplayKeyCode);
	}

	/**
	 * Shakes the app icon for 500 ms as feedback for a wrong entry; its listener does nothing and
	 * no state changes.
	 */
	private void animationIcon() {
		YoYo.with(Techniques.Shake)
				.duration(500)
				.interpolate(new AccelerateDecelerateInterpolator())
				.withListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {

					}

					@Override
					public void onAnimationEnd(Animator animator) {

					}

					@Override
					public void onAnimationCancel(Animator animator) {

					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				})
				.playOn(mImageViewAppIcon);
	}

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
			// The forgot-password tap only notifies the listener; the entered codes are left as
			// they are.
			onActionAppsLockListener.onForgotPassword();
		} else if (v == mImageViewBackspace) {
			backspace();
		}
	}

	@Override
	public void onPatternStart() {

	}

	/**
	 * Drops any pending delayed clear and sets the display mode back to Correct, so the next
	 * pattern starts without the wrong-state look.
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
	 * Every finished gesture is checked at once; no attempt count or lockout is kept here.
	 */
	@Override
	public void onPatternDetected(List<PatternView.Cell> pattern) {
		checkPattern(pattern);
	}

	private void removeClearPatternRunnable() {
		mPatternView.removeCallbacks(mRunnableCleanPattern);
	}

	/**
	 * Removes any pending clear before posting, so at most one clear is queued and it runs 1000 ms
	 * after the latest wrong attempt.
	 */
	private void postClearPatternRunnable() {
		removeClearPatternRunnable();
		mPatternView.postDelayed(mRunnableCleanPattern, 1000);
	}

	/**
	 * Clears the drawn pattern, which reaches onPatternCleared and resets the display mode.
	 */
	private Runnable mRunnableCleanPattern = new Runnable() {
		@Override
		public void run() {
			mPatternView.clearPattern();
		}
	};

	/**
	 * Checks a finished pattern: on a match it only calls onCorrect; otherwise it shows the wrong
	 * state, schedules a clear, shakes the icon and calls onInCorrect.
	 */
	public void checkPattern(List<PatternView.Cell> pattern) {
		// Patterns of fewer than four cells count as wrong without being hashed or compared.
		if (pattern.size() < 4) {
			mPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
			postClearPatternRunnable();
			animationIcon();
			onActionAppsLockListener.onInCorrect();
			return;
		}

		// The hashed pattern is compared with the stored pattern passcode string.
		currentPatternCode = PatternUtils.patternToSha1String(pattern);
		if (currentPatternCode.equals(shareUtils.getPasscodePattern())) {
			// On a match the pattern stays drawn and no clear is scheduled; hiding or resetting
			// the view is up to the listener.
			onActionAppsLockListener.onCorrect();
		} else {
			mPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
			postClearPatternRunnable();
			animationIcon();
			onActionAppsLockListener.onInCorrect();
		}
	}

	/**
	 * Tells the listener about a back-key press and still returns the default handling's result,
	 * so the superclass behaviour runs as well.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AppsLockLog.d("onKeyDown");
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			onActionAppsLockListener.onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Callbacks for the lock result and user actions: a wrong PIN or pattern, a correct one, the
	 * back key and the forgot-password button.
	 */
	public interface OnActionAppsLockListener {
		void onInCorrect();

		void onCorrect();

		void onBackPressed();

		void onForgotPassword();
	}
}
