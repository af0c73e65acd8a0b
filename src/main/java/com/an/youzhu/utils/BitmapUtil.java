/*
 * Static helpers for picture files. They find a private folder, decode with power-of-two sampling
 * to limit memory, and write a bitmap as a PNG with a unique name.
 */
package com.an.youzhu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.an.youzhu.constant.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture files: the app's private folder, scaled decoding and saving as PNG.
 */
public class BitmapUtil {

    /**
     * The size limit used by getImage's sampling loop.
     */
    private static final int MAX_SIDE = 1280;
    /**
     * A counter added to each file name, so two saves in the same millisecond still get different
     * names.
     */
    private static int saved;

    public static String getPrivateFilePath(Context context, String dir) {
        // getExternalFilesDir returns null when shared storage is unavailable; in that case the
        // internal files dir is used.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File folder = new File(base, dir);
        // Creates the folder and any missing parents. The path is returned whatever the outcome.
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /**
     * Decodes the file, sampled down so that neither side is much above 1280 pixels.
     */
    public static Bitmap getImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles while the halved longest side would still be at least 1280. Example:
        // a 5000×3000 image gives 2500 ≥ 1280, so sample is 2, then 1250 < 1280, so it stops at a
        // 2500×1500 decode.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // Returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    public static String saveBitmapToSDCard(Bitmap bitmap) {
        File dir = new File(Config.MyAvatarDir);
        dir.mkdirs();
        // The name is the current milliseconds plus the counter, for example
        // "1700000000000_0.png".
        File file = new File(dir, System.currentTimeMillis() + "_" + (saved++) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A write failure returns null instead of a path.
            return null;
        }
        return file.getAbsolutePath();
    }
}
