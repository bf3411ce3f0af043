/*
 * Lets the user crop a picture to the screen's shape and stores the result as the background image
 * path. onCreate reads the display size before initView, because initView uses it to fix the crop
 * aspect ratio. initData then loads the image whose path arrives in ARG_PATH_BACKGROUND. Done
 * crops the image, saves it through Tools.saveImage and stores the saved path via ShareUtils, and
 * the screen finishes whether or not saving worked.
 */
package com.telbeRix.securetextmessage;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.telbeRix.securetextmessage.utils.ShareUtils;
import com.telbeRix.securetextmessage.utils.Tools;

public class CropBackgroundActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Intent extra holding the file path of the image to crop.
	 */
	public static final String ARG_PATH_BACKGROUND = "arg_path_background";
	private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
	private CropImageView cropImageView;
	private LinearLayout mLayoutLeftToolbar;
	private LinearLayout mLayoutRightToolbar;
	private LinearLayout mLayoutCenterToolbar;
	private TextView mTextViewTitleLeft;
	private TextView mTextViewTitleRight;
	private TextView mTextViewTitleToolbar;
	private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
	private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;
	private String currentPathImage = "";
	private Button buttonDone;
	private ShareUtils shareUtils;
	private Toolbar toolbar;
	Bitmap croppedImage;
	private int screenWidth = 480;
	private int screenHeight = 800;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_background);
		shareUtils = new ShareUtils(this);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Replaces the 480x800 defaults; this must run before initView, which reads both values.
		screenHeight = displaymetrics.heightPixels;
		screenWidth = displaymetrics.widthPixels;
		initView();
	}

	private void initView() {
		toolbar= (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		mLayoutLeftToolbar = (LinearLayout) findViewById(R.id.layout_left_toolbar);
		mLayoutLeftToolbar.setOnClickListener(this);
		mLayoutRightToolbar = (LinearLayout) findViewById(R.id.layout_right_toolbar);
		mLayoutCenterToolbar = (LinearLayout) findViewById(R.id.layout_center_toolbar);
		mTextViewTitleLeft = (TextView) findViewById(R.id.tv_left_toolbar);
		mTextViewTitleLeft.setText(getString(R.string.back));
		mTextViewTitleRight = (TextView) findViewById(R.id.tv_right_toolbar);
		mTextViewTitleToolbar = (TextView) findViewById(R.id.tv_title_toolbar);
		mTextViewTitleToolbar.setText(getString(R.string.crop_background));

		cropImageView = (CropImageView) findViewById(R.id.crop_img);
		cropImageView.setFixedAspectRatio(true);
		// Keeps one side at 5 and scales the other with integer division. For example, a 1080x1920
		// portrait screen gives 1920*5/1080 = 8, a 5:8 ratio, so the crop box matches the screen
		// shape only roughly.
		if (screenHeight > screenWidth) {
			cropImageView.setAspectRatio(5, screenHeight * 5 / screenWidth);
		} else {
			cropImageView.setAspectRatio(screenWidth * 5 / screenHeight, 5);
		}
		buttonDone = (Button) findViewById(R.id.btn_done);
		buttonDone.setOnClickListener(this);

		initData();
	}

	private void initData() {
		currentPathImage = getIntent().getStringExtra(ARG_PATH_BACKGROUND);
		Bitmap bitmapSource = Tools.getBitmapFromPath(currentPathImage);
		// A path that yields no bitmap closes the screen at once, with nothing stored.
		if (bitmapSource == null) {
			finish();
		} else {
			cropImageView.setImageBitmap(bitmapSource);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == buttonDone) {
			processImage();
		} else if (view == mLayoutLeftToolbar) {
			finish();
		}
	}

	private void processImage() {
		croppedImage = cropImageView.getCroppedImage();
		String pathImage = Tools.saveImage(croppedImage);

		// A null path means saving failed. The screen still closes, but the stored background path
		// is left unchanged and no toast is shown.
		if (pathImage != null) {
			shareUtils.setPathBackground(pathImage);
			Toast.makeText(this, getString(R.string.change_background_success), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			finish();
		}
	}

	@Override
	protected void onPause() {
		// Clears the force-hide flag in ShareUtils each time this screen is paused.
		shareUtils.setForceHideView(false);
		super.onPause();
	}
}
