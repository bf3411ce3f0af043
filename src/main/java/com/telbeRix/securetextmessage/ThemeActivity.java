/*
 * Builds the theme screen: a link to the background chooser, ten key slots showing custom key
 * images, and a grid of downloadable themes. The themes feed is loaded once on a background task
 * into listTheme, which the adapter shares, and the list is only added to on the main thread. Key
 * images are read again from ShareUtils on every resume, so a crop made in CropKeyActivity shows
 * on return. A key pick uses the key's index as the request code, and onActivityResult turns that
 * index plus the picture path into a CropKeyActivity launch. Theme downloads run on their own task
 * and report back through this activity's DownloadStatusListener methods, with the theme's list
 * index as the id.
 */
package com.telbeRix.securetextmessage;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telbeRix.securetextmessage.adapters.ThemeAdapter;
import com.telbeRix.securetextmessage.downloads.DownloadStatusListener;
import com.telbeRix.securetextmessage.instances.Instances;
import com.telbeRix.securetextmessage.instances.Theme;
import com.telbeRix.securetextmessage.logs.AppsLockLog;
import com.telbeRix.securetextmessage.utils.ShareUtils;
import com.telbeRix.securetextmessage.utils.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Theme screen: opens the background chooser, shows the images of keys 0 to 9 (a tap picks a
 * gallery picture to crop for that key), and lists the feed's themes, which download on the first
 * tap and become the lock background on the next.
 */
public class ThemeActivity extends AppCompatActivity implements View.OnClickListener,
        ThemeAdapter.OnActionThemeListener, DownloadStatusListener {
    /**
     * Position i is the slot for key i; the three view arrays below use the same indexes and the
     * same length of ten.
     */
    private static final int[] ARR_LAYOUT_KEY = {R.id.layout_key_0, R.id.layout_key_1, R.id.layout_key_2,
            R.id.layout_key_3, R.id.layout_key_4, R.id.layout_key_5, R.id.layout_key_6, R.id.layout_key_7,
            R.id.layout_key_8, R.id.layout_key_9};
    private Toolbar toolbar;
    private LinearLayout mLayoutLeftToolbar;
    private LinearLayout mLayoutCenterToolbar;
    private LinearLayout mLayoutRightToolbar;
    private TextView mTextViewTitleLeft;
    private TextView mTextViewTitleToolbar;
    private LinearLayout mLayoutSetBackground;
    private View[] mLayoutKeys = new View[10];
    private ImageView[] mImageViewKeys = new ImageView[10];
    private TextView[] mTextViewKeys = new TextView[10];
    private GridView mGridViewTheme;
    private TextView mTextViewEmpty;
    private ThemeAdapter mThemeAdapter;
    /**
     * Shared with mThemeAdapter; filled only in onPostExecute, followed by notifyDataSetChanged.
     */
    private List<Theme> listTheme = new ArrayList<Theme>();
    private ShareUtils shareUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        shareUtils = new ShareUtils(this);
        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mLayoutLeftToolbar = (LinearLayout) findViewById(R.id.layout_left_toolbar);
        mLayoutLeftToolbar.setOnClickListener(this);
        mLayoutCenterToolbar = (LinearLayout) findViewById(R.id.layout_center_toolbar);
        mLayoutRightToolbar = (LinearLayout) findViewById(R.id.layout_right_toolbar);
        mTextViewTitleLeft = (TextView) findViewById(R.id.tv_left_toolbar);
        mTextViewTitleLeft.setText(getString(R.string.back));
        mTextViewTitleToolbar = (TextView) findViewById(R.id.tv_title_toolbar);
        mTextViewTitleToolbar.setText(getString(R.string.theme));
        mLayoutLeftToolbar.setVisibility(View.VISIBLE);
        mLayoutCenterToolbar.setVisibility(View.VISIBLE);
        mLayoutRightToolbar.setVisibility(View.INVISIBLE);
        mLayoutSetBackground = (LinearLayout) findViewById(R.id.layout_set_background);
        mLayoutSetBackground.setOnClickListener(this);
        for (int i = 0; i < ARR_LAYOUT_KEY.length; i++) {
            mLayoutKeys[i] = findViewById(ARR_LAYOUT_KEY[i]);
            mLayoutKeys[i].setOnClickListener(this);
            // Every key slot has the same child ids, so the lookup is done inside each slot's own
            // layout.
            mImageViewKeys[i] = (ImageView) mLayoutKeys[i].findViewById(R.id.img_key);
            mTextViewKeys[i] = (TextView) mLayoutKeys[i].findViewById(R.id.tv_key);
            // The slot's label is its digit; it stays visible while the key has no image.
            mTextViewKeys[i].setText(String.valueOf(i));
        }
        mGridViewTheme = (GridView) findViewById(R.id.grv_theme);
        mTextViewEmpty = (TextView) findViewById(R.id.tv_empty);
        mThemeAdapter = new ThemeAdapter(this, listTheme);
        mThemeAdapter.setOnActionThemeListener(this);
        mGridViewTheme.setAdapter(mThemeAdapter);
        // The feed load starts once the adapter is attached, so the results have somewhere to go.
        initData();
    }

    /**
     * Loads the themes feed in the background; an unreadable or empty feed shows the message.
     */
    private void initData() {
        new AsyncTask<Void, Void, List<Theme>>() {

            @Override
            protected List<Theme> doInBackground(Void... params) {
                // The feed is read here, off the main thread, because getListTheme does network
                // I/O.
                return getListTheme();
            }

            @Override
            protected void onPostExecute(List<Theme> objects) {
                super.onPostExecute(objects);
                // A null list (read failed) and an empty one both show the empty text.
                if (objects != null && objects.size() > 0) {
                    listTheme.addAll(objects);
                    mThemeAdapter.notifyDataSetChanged();
                    mTextViewEmpty.setVisibility(View.GONE);
                } else {
                    mTextViewEmpty.setVisibility(View.VISIBLE);
                }
            }
        }.execute();
    }

    /**
     * The themes of the feed at the url_themes setting, each downloading to themes/NAME.png in the
     * app's files; null when the feed cannot be read.
     */
    private List<Theme> getListTheme() {
        try {
            // The feed address comes from the url_themes string resource.
            URL urlFeed = new URL(getString(R.string.url_themes));
            JSONArray arrTheme = new JSONArray(Instances.readUrl(urlFeed));
            List<Theme> list = new ArrayList<Theme>();
            for (int i = 0; i < arrTheme.length(); i++) {
                JSONObject objTheme = arrTheme.getJSONObject(i);
                String name = objTheme.getString("name");
                // Thumb and picture may be relative and resolve against the feed URL, e.g. a feed
                // at .../feed/themes.json with picture img/a.png gives .../feed/img/a.png.
                list.add(new Theme(new URL(urlFeed, objTheme.getString("thumb")).toString(),
                        new URL(urlFeed, objTheme.getString("picture")).toString(),
                        new File(getFilesDir(), "themes/" + name + ".png")));
            }
            return list;
        } catch (IOException e) {
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Each key shows its stored image, or its digit when it has none.
     */
    private void showKeyImages() {
        for (int i = 0; i < mImageViewKeys.length; i++) {
            // A key with no usable image yields a null bitmap here, which the next lines show as
            // the digit.
            Bitmap bitmapKey = Tools.getBitmapFromPath(shareUtils.getPathKeyImage(i));
            mImageViewKeys[i].setImageBitmap(bitmapKey);
            mTextViewKeys[i].setVisibility(bitmapKey == null ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so images saved elsewhere show up.
        showKeyImages();
    }

    @Override
    public void onClick(View view) {
        if (view == mLayoutLeftToolbar) {
            finish();
        } else if (view == mLayoutSetBackground) {
            startActivity(new Intent(this, SetBackgroundActivity.class));
        } else {
            // A key slot: the request code is the key whose picture is picked.
            for (int i = 0; i < mLayoutKeys.length; i++) {
                if (view == mLayoutKeys[i]) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // The request code is the key index 0 to 9, and onActivityResult reads it back
                    // as the key.
                    startActivityForResult(intent, i);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only key picks are started for a result here, so any RESULT_OK is treated as a picked
        // picture for key requestCode; a cancel changes nothing.
        if (resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            // Asks the media store for the DATA column, the picture's file path.
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePath, null, null, null);
            // Without a cursor, a row or a path, the key image stays as for a cancelled pick.
            if (cursor == null) {
                return;
            }
            // An empty cursor gives -1, which the next line turns into a null path.
            int columnIndex = cursor.moveToFirst() ? cursor.getColumnIndex(filePath[0]) : -1;
            String picturePath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            // The cursor is closed once the path is read, before either return below.
            cursor.close();
            if (picturePath == null) {
                return;
            }
            Intent intent = new Intent(this, CropKeyActivity.class);
            // requestCode is the key index set when the pick was started.
            intent.putExtra(CropKeyActivity.ARG_CURRENT_KEY, requestCode);
            intent.putExtra(CropKeyActivity.ARG_PATH_PICTURE, picturePath);
            startActivity(intent);
        }
    }

    /**
     * A downloaded theme becomes the lock background; any other one starts its download.
     */
    @Override
    public void onClickButtonFunction(Theme theme) {
        if (theme.isDownloaded()) {
            // The absolute path of the downloaded file becomes the background that ShareUtils
            // stores.
            shareUtils.setPathBackground(theme.getFile().getAbsolutePath());
            Toast.makeText(this, getString(R.string.change_background_success), Toast.LENGTH_SHORT).show();
        } else {
            // The theme's position in listTheme becomes the download id used in the callbacks and
            // logs.
            downloadTheme(theme, listTheme.indexOf(theme));
        }
    }

    @Override
    public void onClickImage(Theme theme) {
        // Tapping the image does the same as the function button.
        onClickButtonFunction(theme);
    }

    /**
     * Downloads the theme's picture to its file in the background, reporting to this activity
     * under the given id; a failed download leaves no file.
     */
    private void downloadTheme(final Theme theme, final int id) {
        new AsyncTask<Void, Long, String>() {

            @Override
            protected String doInBackground(Void... params) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(theme.getUrlPicture()).openConnection();
                    try {
                        InputStream in = connection.getInputStream();
                        // getContentLength gives -1 when the size is unknown; onProgressUpdate
                        // then reports 0 percent.
                        long totalBytes = connection.getContentLength();
                        // Creates the themes folder on the first download.
                        theme.getFile().getParentFile().mkdirs();
                        OutputStream out = new FileOutputStream(theme.getFile());
                        try {
                            byte[] buffer = new byte[4096];
                            long downloadedBytes = 0;
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                                downloadedBytes += read;
                                // Progress is posted after each read of up to 4096 bytes.
                                publishProgress(downloadedBytes, totalBytes);
                            }
                        } finally {
                            // The output closes before the connection disconnects, each in its own
                            // finally, so both happen on failure too.
                            out.close();
                        }
                    } finally {
                        connection.disconnect();
                    }
                    // A null result marks success for onPostExecute.
                    return null;
                } catch (IOException e) {
                    theme.getFile().delete();
                    // String.valueOf turns a null message into "null", so a failure always returns
                    // a non-null string.
                    return String.valueOf(e.getMessage());
                }
            }

            @Override
            protected void onProgressUpdate(Long... values) {
                // Percent in long arithmetic, e.g. 2048 of 8192 bytes gives 2048*100/8192 = 25; an
                // unknown size gives 0.
                onProgress(id, values[0], values[1], values[1] > 0 ? (int) (values[0] * 100 / values[1]) : 0);
            }

            @Override
            protected void onPostExecute(String message) {
                if (message == null) {
                    onDownloadComplete(id);
                } else {
                    // Every failure is reported with DownloadManager.ERROR_HTTP_DATA_ERROR,
                    // whatever the cause.
                    onDownloadFailed(id, DownloadManager.ERROR_HTTP_DATA_ERROR, message);
                }
            }
        }.execute();
    }

    @Override
    public void onDownloadComplete(int id) {
        // The whole grid is refreshed, so the finished theme shows its downloaded state; the id is
        // not needed for that.
        mThemeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDownloadFailed(int id, int errorCode, String message) {
        // The id in the log is the theme's list index.
        AppsLockLog.d("theme " + id + " download failed: " + message);
        Toast.makeText(this, getString(R.string.download_theme_failed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onProgress(int id, long downloadedBytes, long totalBytes, int progress) {
        // Progress is only logged; nothing on screen shows it.
        AppsLockLog.d("theme " + id + " download " + progress + "%");
    }
}
