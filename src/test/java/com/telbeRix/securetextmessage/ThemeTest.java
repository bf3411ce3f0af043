/*
 * Robolectric tests for choosing lock-screen backgrounds, key images and downloaded themes. Each
 * test picture is a temporary PNG of one solid color, so the pixel at (0, 0) shows which picture
 * reached which place. A gallery pick is simulated in four steps: click the view, check the
 * request targets MediaStore images, register a cursor answering the content URI with the file
 * path, and return that URI as the result. Screens started along the way are built from their
 * intents by next. waitFor polls until work done off the main thread has posted back.
 */
package com.telbeRix.securetextmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.telbeRix.securetextmessage.utils.ShareUtils;
import com.telbeRix.securetextmessage.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * Native graphics give real pixels, which the decode and pixel comparisons below need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeTest {
    private final ShareUtils shareUtils = new ShareUtils(RuntimeEnvironment.getApplication());

    @Test
    public void builtInBackgroundShowsOnLockScreen() throws Exception {
        // Points the stored background at a gallery file, to check that picking a built-in
        // background clears the path without deleting that file.
        File gallery = png("gallery", Color.RED);
        shareUtils.setPathBackground(gallery.getPath());
        Activity setBackground = follow(theme().get(), R.id.layout_set_background);
        GridView grid = setBackground.findViewById(R.id.grv_background);
        // Clicks the adapter's view for position 2, as a tap on the third built-in background.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 0);

        assertEquals(2, shareUtils.getIndexBackground());
        assertNull(shareUtils.getPathBackground());
        assertTrue("a gallery picture is not the app's to delete", gallery.exists());
        assertTrue(setBackground.isFinishing());
        // The confirm-passcode screen must paint background_2. Its top-left pixel is compared with
        // the decoded resource.
        View main = Robolectric.buildActivity(ConfirmPasscodeActivity.class).setup().get().findViewById(R.id.layout_main);
        Bitmap expected = BitmapFactory.decodeResource(setBackground.getResources(), R.drawable.background_2);
        assertEquals(expected.getPixel(0, 0), ((BitmapDrawable) main.getBackground()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void galleryPictureCroppedIntoBackground() throws Exception {
        Activity setBackground = follow(theme().get(), R.id.layout_set_background);
        // With no cursor for the picked URI, no crop screen starts.
        assertNull(pickWithoutCursor(setBackground, R.id.btn_add));
        File picture = png("picture", Color.GREEN);
        Activity crop = pick(setBackground, R.id.btn_add, picture);
        assertEquals(picture.getPath(), crop.getIntent().getStringExtra(CropBackgroundActivity.ARG_PATH_BACKGROUND));
        crop.findViewById(R.id.btn_done).performClick();

        String path = shareUtils.getPathBackground();
        // The saved background is a new file, not the picked picture, yet it keeps that picture's
        // green pixel.
        assertNotEquals(picture.getPath(), path);
        assertEquals(Color.GREEN, BitmapFactory.decodeFile(path).getPixel(0, 0));
        assertEquals(crop.getString(R.string.change_background_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void keyImageCroppedIntoItsSlot() throws Exception {
        // Tools.saveImage writes the bitmap and returns a path, which becomes the existing picture
        // of key slot 3.
        File old = new File(Tools.saveImage(BitmapFactory.decodeFile(png("old", Color.RED).getPath())));
        shareUtils.setPathKeyImage(old.getPath(), 3);
        ActivityController<ThemeActivity> controller = theme();
        ThemeActivity theme = controller.get();
        View slot = theme.findViewById(R.id.layout_key_3);
        assertEquals(Color.RED, bitmapOf(slot).getPixel(0, 0));
        assertNull(pickWithoutCursor(theme, R.id.layout_key_3));

        Activity crop = pick(theme, R.id.layout_key_3, png("picture", Color.BLUE));
        assertEquals(3, crop.getIntent().getIntExtra(CropKeyActivity.ARG_CURRENT_KEY, -1));
        crop.findViewById(R.id.btn_done).performClick();
        // The slot's previous saved picture is deleted once replaced, unlike the gallery file in
        // the first test.
        assertFalse(old.exists());
        assertTrue(crop.isFinishing());

        // Pause and resume make the theme screen reload the slot pictures.
        controller.pause().resume();
        assertEquals(Color.BLUE, bitmapOf(slot).getPixel(0, 0));
        // Key slot 4, which has no picture set, keeps its text label visible.
        assertEquals(View.VISIBLE, theme.findViewById(R.id.layout_key_4).findViewById(R.id.tv_key).getVisibility());
    }

    @Test
    public void themeDownloadedThenApplied() throws Exception {
        // The server is closed when the block ends.
        try (FeedServer server = new FeedServer()) {
            ThemeActivity theme = theme().get();
            GridView grid = theme.findViewById(R.id.grv_theme);
            waitFor(() -> grid.getChildCount() > 0);
            // Tapping the state icon downloads the theme. The icon switching to apply_theme marks
            // the end.
            grid.getChildAt(0).findViewById(R.id.img_state).performClick();
            waitFor(() -> drawableIs(grid.getChildAt(0).findViewById(R.id.img_state), R.drawable.apply_theme));
            File file = new File(theme.getFilesDir(), "themes/Ocean.png");
            // The file saved under files/themes must hold the pixel value this test expects.
            assertEquals(0xFF1E88E5, BitmapFactory.decodeFile(file.getPath()).getPixel(0, 0));

            // Tapping the theme image applies it, storing the downloaded file's absolute path as
            // the background.
            grid.getChildAt(0).findViewById(R.id.img_theme).performClick();
            assertEquals(file.getAbsolutePath(), shareUtils.getPathBackground());
            assertEquals(theme.getString(R.string.change_background_success), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void unreadableFeedLeavesEmptyGridWithMessage() throws Exception {
        // With no FeedServer open, the grid ends up empty and the empty message visible.
        ThemeActivity theme = theme().get();
        waitFor(() -> theme.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((GridView) theme.findViewById(R.id.grv_theme)).getCount());
    }

    private static ActivityController<ThemeActivity> theme() {
        return Robolectric.buildActivity(ThemeActivity.class).setup();
    }

    /** Clicks the view and builds the activity it starts. */
    private static Activity follow(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        return next(activity);
    }

    private static Activity next(Activity activity) throws Exception {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Loads the class named by the started intent and builds it with that intent, so extras
        // reach it. Throws if nothing started.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Clicks the view, answers its gallery pick with the picture and builds the crop screen. */
    private static Activity pick(Activity activity, int id, File picture) throws Exception {
        activity.findViewById(id).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.intent.getData());
        Uri uri = Uri.parse("content://gallery/images/7");
        // The cursor reports a first row, puts DATA at column 0 and returns the picture path for
        // any column. close does nothing.
        shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1;
            }

            @Override
            public String getString(int column) {
                return picture.getPath();
            }

            @Override
            public void close() {
            }
        });
        // Delivers the result to the activity as if the gallery answered the request.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        Activity crop = next(activity);
        // Runs work the crop screen posted during setup before the caller clicks its buttons.
        shadowOf(Looper.getMainLooper()).idle();
        return crop;
    }

    /** Clicks the view and answers its gallery pick with a picture that no provider gives a cursor for. */
    private static Intent pickWithoutCursor(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        // No cursor is registered for images/8, so the app gets no file path. Returns null if no
        // screen starts.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/8")));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static File png(String name, int color) throws Exception {
        // A 90 by 160 bitmap filled with one color, stored as PNG.
        Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile(name, ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static Bitmap bitmapOf(View slot) {
        // Expects img_key to hold a BitmapDrawable. Any other drawable throws ClassCastException.
        return ((BitmapDrawable) ((ImageView) slot.findViewById(R.id.img_key)).getDrawable()).getBitmap();
    }

    private static boolean drawableIs(ImageView view, int res) {
        // sameAs compares size, config and every pixel, so the icon must be exactly that resource.
        return BitmapFactory.decodeResource(view.getResources(), res)
                .sameAs(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Tries up to 100 times, 50 ms apart (about 5 s). Each pass idles the main looper so
        // results posted back can run. The final assert fails if the condition never holds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
