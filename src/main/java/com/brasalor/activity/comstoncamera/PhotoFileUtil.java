/*
 * Saves bitmaps as JPEG files in the app's photo folder. resolvePhotoPath and newPhotoPath build
 * an absolute path under getPhotoDir, making up a random ".jpg" name when none is given.
 * saveBitmap then writes compressBitmap's bytes to that path, replacing any file already there.
 * compressBitmap scales wide images down to 2560 pixels across and encodes them at JPEG quality
 * 30.
 */
package com.brasalor.activity.comstoncamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class PhotoFileUtil {
    /**
     * Returns "ok" in every case, including null input and write errors, so callers cannot learn
     * from it whether a file was written; exceptions are only printed.
     */
    public static String saveBitmap(Bitmap bm, String picName) {
        if (bm == null || picName == null) {
            return "ok";
        }
        try {
            File f = new File(picName);
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            FileOutputStream out = new FileOutputStream(f);
            try {
                out.write(compressBitmap(bm).toByteArray());
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "ok";
    }

    public static File getPhotoDir(Context context) {
        // getExternalFilesDir returns null when shared storage is not available; the fallback is a
        // fixed folder under the external storage root.
        File dir = context.getExternalFilesDir("photos");
        if (dir == null) {
            return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/dj/files/photos");
        }
        return dir;
    }

    public static String newPhotoPath(Context context) {
        return resolvePhotoPath(context, null);
    }

    public static String resolvePhotoPath(Context context, String picName) {
        String finalName = picName;
        // A null, empty or all-whitespace name gets a generated "Carapp_DJ<uuid>.jpg" name, so
        // each call of newPhotoPath yields a distinct path.
        if (finalName == null || finalName.trim().length() == 0) {
            finalName = "Carapp_DJ" + UUID.randomUUID().toString() + ".jpg";
        }
        return new File(getPhotoDir(context), finalName).getAbsolutePath();
    }

    public static ByteArrayOutputStream compressBitmap(Bitmap bm) {
        Bitmap result = bm;
        int picWidth = result.getWidth();
        int picHeight = result.getHeight();
        // Only width is capped. For example, 4000x3000 gives scale 0.64 and a result of 2560x1920;
        // a 2000x5000 image is not scaled.
        if (picWidth > 2560) {
            float scale = 2560.0f / ((float) picWidth);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            result = Bitmap.createBitmap(bm, 0, 0, picWidth, picHeight, matrix, false);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        result.compress(Bitmap.CompressFormat.JPEG, 30, out);
        return out;
    }
}
