/*
 * Lets the user crop an image for one key slot and stores a 300x300 copy as that slot's key image.
 * initData reads the slot number from ARG_CURRENT_KEY and the source path from ARG_PATH_PICTURE,
 * and closes the screen at once if no bitmap loads. Done resizes the crop, saves it, deletes the
 * slot's previous image file and records the new path via ShareUtils.
 */
package com.telbeRix.securetextmessage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.telbeRix.securetextmessage.utils.ShareUtils;
import com.telbeRix.securetextmessage.utils.Tools;

public class CropKeyActivity extends AppCompatActivity implements View.OnClickListener {
	public static final String ARG_CURRENT_KEY = "arg_current_key";
	public static final String ARG_PATH_PICTURE = "arg_path_picture";
	private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
	private Button mButtonDone;
	private CropImageView cropImageView;
	private LinearLayout mLayoutLeftToolbar;
	private LinearLayout mLayoutRightToolbar;
	private LinearLayout mLayoutCenterToolbar;
	private TextView mTextViewTitleLeft;
	private TextView mTextViewTitleRight;
	private TextView mTextViewTitleCenter;
	private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
	private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;
	/**
	 * Slot number taken from the intent. It is -1 when the extra is absent, and in that case -1 is
	 * still passed to ShareUtils.
	 */
	private int currentKeyProcessing = -1;
	private String currentPathImage = "";
	Bitmap croppedImage;
	private ShareUtils shareUtils;
	/**
	 * Width and height in pixels of every saved key image.
	 */
	private int size = 300;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_key);
		shareUtils = new ShareUtils(this);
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
		mTextViewTitleCenter = (TextView) findViewById(R.id.tv_title_toolbar);
		mTextViewTitleCenter.setText(getString(R.string.crop_key_image));
		// This screen sets no aspect ratio on the crop view, and processImage resizes the crop to
		// size by size whatever its shape.
		cropImageView = (CropImageView) findViewById(R.id.crop_img);
		mButtonDone = (Button) findViewById(R.id.btn_done);
		mButtonDone.setOnClickListener(this);
		initData();
	}

	private void initData() {
		mLayoutCenterToolbar.setVisibility(View.VISIBLE);
		mLayoutLeftToolbar.setVisibility(View.VISIBLE);
		mLayoutRightToolbar.setVisibility(View.GONE);
		Intent intent = getIntent();
		currentKeyProcessing = intent.getIntExtra(ARG_CURRENT_KEY, -1);
		currentPathImage = intent.getStringExtra(ARG_PATH_PICTURE);
		Bitmap bitmapSource = Tools.getBitmapFromPath(currentPathImage);
		if (bitmapSource == null) {
			finish();
		} else {
			cropImageView.setImageBitmap(bitmapSource);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mButtonDone) {
			processImage();
		} else if (v == mLayoutLeftToolbar) {
			finish();
		}
	}

	private void processImage() {
		croppedImage = Tools.getResizedBitmap(cropImageView.getCroppedImage(), size, size);
		String pathImage = Tools.saveImage(croppedImage);

		// The old file is deleted only after the new image has saved, so a failed save keeps the
		// previous key image. On failure the screen also stays open.
		if (pathImage != null) {
			Tools.deleteFile(shareUtils.getPathKeyImage(currentKeyProcessing));
			shareUtils.setPathKeyImage(pathImage, currentKeyProcessing);
			finish();
		}
	}

	@Override
	protected void onPause() {
		// Clears the force-hide flag in ShareUtils each time this screen is paused, as the
		// background cropper does.
		shareUtils.setForceHideView(false);
		super.onPause();
	}
}
