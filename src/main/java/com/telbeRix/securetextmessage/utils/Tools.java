package com.telbeRix.securetextmessage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap and file helpers for the lock backgrounds and key images.
 */
public class Tools {
    private static final String FOLDER_IMAGES = "AppsLock";

    public static boolean stringIsNull(String value) {
        // A string of only whitespace counts as null as well.
        return value == null || value.trim().length() == 0;
    }

    /**
     * Null when the path is null or the file cannot be decoded.
     */
    public static Bitmap getBitmapFromPath(String path) {
        if (stringIsNull(path)) {
            return null;
        }
        // decodeFile returns null when the file is missing or not an image.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Height comes before width here, but width comes first in createScaledBitmap.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
    }

    /**
     * Draws the image at the mask's size and keeps only the part under the mask's opaque shape.
     */
    public static Bitmap createIconNews(Drawable drawable, Context context, int maskRes) {
        Bitmap mask = BitmapFactory.decodeResource(context.getResources(), maskRes);
        // ARGB_8888 keeps the alpha channel the mask cuts into.
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        drawable.setBounds(0, 0, mask.getWidth(), mask.getHeight());
        drawable.draw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the drawn image only where the mask is opaque, scaled by the mask's alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        return result;
    }

    public static Drawable convertBitmapToDrawable(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * The top image drawn over the bottom one, at the bottom one's size.
     */
    public static Bitmap combineImagesNormal(Bitmap bottom, Bitmap top) {
        Bitmap result = Bitmap.createBitmap(bottom.getWidth(), bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Both are drawn from the top-left corner; any part of top beyond bottom's size is cut
        // off.
        canvas.drawBitmap(bottom, 0, 0, null);
        canvas.drawBitmap(top, 0, 0, null);
        return result;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap, not a copy, so changing it changes the drawable
            // too.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, as colors do, so the bitmap is at least 1x1
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Saves the bitmap as a PNG in the app's picture folder; the file's path, or null on failure.
     */
    public static String saveImage(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File folder = getImagesFolder();
        // nanoTime gives each save its own name, so earlier files are not overwritten.
        File file = new File(folder, "img_" + System.nanoTime() + ".png");
        FileOutputStream out = null;
        try {
            folder.mkdirs();
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    // A failed close is ignored, since the result has already been decided.
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Deletes only a file in the app's picture folder; any other path, such as a gallery picture
     * that became the background before its crop, is left alone.
     */
    public static void deleteFile(String path) {
        if (stringIsNull(path)) {
            return;
        }
        File file = new File(path);
        // The parent folder must match exactly, so files in its subfolders are kept as well.
        if (getImagesFolder().equals(file.getParentFile())) {
            file.delete();
        }
    }

    /** The app's picture folder, where saveImage writes. */
    private static File getImagesFolder() {
        return new File(Environment.getExternalStorageDirectory(), FOLDER_IMAGES);
    }
}
