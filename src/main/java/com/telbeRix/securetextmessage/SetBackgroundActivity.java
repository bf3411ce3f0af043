/*
 * Lets the user set a background either from the grid filled by BackgroundAdapter or from an image
 * picked in the gallery. A grid pick stores the grid position, deletes any saved custom image
 * file, clears the stored path and closes the screen. A gallery pick returns through
 * onActivityResult under request code 111. There the image's file path is read from MediaStore,
 * stored, and handed to CropBackgroundActivity before this screen closes.
 */
package com.telbeRix.securetextmessage;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbeRix.securetextmessage.adapters.BackgroundAdapter;
import com.telbeRix.securetextmessage.utils.ShareUtils;
import com.telbeRix.securetextmessage.utils.Tools;

public class SetBackgroundActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private Toolbar toolbar;
    private LinearLayout mLayoutLeftToolbar;
    private LinearLayout mLayoutCenterToolbar;
    private LinearLayout mLayoutRightToolbar;
    private TextView mTextViewTitleLeft;
    private TextView mTextViewTitleRight;
    private TextView mTextViewTitleToolbar;
    private GridView mGridViewBackground;
    private ImageView mButtonAddBackground;
    private BackgroundAdapter adapter;
    private ShareUtils shareUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_background);
        shareUtils = new ShareUtils(this);
        initView();
    }

    /**
     * Wires the left toolbar area as Back, the add button as the gallery picker, and the grid's
     * item clicks to onItemClick.
     */
    public void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mLayoutLeftToolbar = (LinearLayout) findViewById(R.id.layout_left_toolbar);
        mLayoutLeftToolbar.setOnClickListener(this);
        mLayoutRightToolbar = (LinearLayout) findViewById(R.id.layout_right_toolbar);
        mLayoutCenterToolbar = (LinearLayout) findViewById(R.id.layout_center_toolbar);
        mTextViewTitleLeft = (TextView) findViewById(R.id.tv_left_toolbar);
        mTextViewTitleLeft.setText(getString(R.string.back));
        mTextViewTitleRight = (TextView) findViewById(R.id.tv_right_toolbar);
        mTextViewTitleToolbar = (TextView) findViewById(R.id.tv_title_toolbar);
        mTextViewTitleToolbar.setText(getString(R.string.set_background));
        mGridViewBackground = (GridView) findViewById(R.id.grv_background);
        mGridViewBackground.setOnItemClickListener(this);
        mButtonAddBackground = (ImageView) findViewById(R.id.btn_add);
        mButtonAddBackground.setOnClickListener(this);
        adapter = new BackgroundAdapter(this);
        mGridViewBackground.setAdapter(adapter);
        mGridViewBackground.setOnItemClickListener(this);
        mLayoutLeftToolbar.setVisibility(View.VISIBLE);
        mLayoutCenterToolbar.setVisibility(View.VISIBLE);
        mLayoutRightToolbar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view == mButtonAddBackground) {
            // ACTION_PICK on the external images URI opens an image chooser; request code 111 must
            // match the check in onActivityResult.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 111);
        } else if (view == mLayoutLeftToolbar) {
            finish();
        }
    }

    /**
     * Picking a built-in background deletes the app's own cropped image file and clears the path, so
     * only the grid index stays in effect.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The path is read for deletion before setPathBackground(null) clears it; in the other
        // order, the file could no longer be found. Tapping the fourth cell stores 3 as the index.
        Tools.deleteFile(shareUtils.getPathBackground());
        shareUtils.setIndexBackground(i);
        shareUtils.setPathBackground(null);
        Toast.makeText(this, this.getString(R.string.change_background_success), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other result code, leaves the stored background unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 111) {
                Uri selectedImage = data.getData();
                // Asks the media store for the file path in the DATA column of the chosen image.
                // Without a cursor, a row or a path, the background stays as for a cancelled pick.
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePath, null, null, null);
                if (cursor == null)
                    return;
                // moveToFirst fails on an empty cursor, and getColumnIndex gives -1 for a missing
                // column; either way the path ends up null.
                int columnIndex = cursor.moveToFirst() ? cursor.getColumnIndex(filePath[0]) : -1;
                String picturePath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                // The cursor is closed on every path that gets past the null check, before any
                // early return.
                cursor.close();
                if (picturePath == null)
                    return;
                // The path is stored before cropping starts, and it is also passed to
                // CropBackgroundActivity as ARG_PATH_BACKGROUND.
                shareUtils.setPathBackground(picturePath);
                Intent intent = new Intent(this, CropBackgroundActivity.class);
                intent.putExtra(CropBackgroundActivity.ARG_PATH_BACKGROUND, picturePath);
                startActivity(intent);
                // Finishing here means that when cropping ends, the user does not come back to
                // this picker.
                finish();
                // Only the gallery path sets this flag; a grid pick leaves it untouched.
                shareUtils.setForceHideView(true);
            }
        }
    }
}
