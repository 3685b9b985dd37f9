/*
 * Prepares picked pictures for upload and stores bitmaps. getimage reads the image's bounds first,
 * decodes a subsampled copy sized toward 480x800, and then lowers the JPEG quality until the copy
 * fits about 100 KB. getPath and selectImage turn the Uri a picker returns into a file path. Both
 * fall back to getDataColumn, which queries the media DATA column. saveBitmap writes a bitmap to a
 * path at full JPEG quality.
 */
package com.fenvinix.wqx.uitls;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture files: decoding for upload, paths of picked images, saving bitmaps.
 */
public class ImageUtils {

    /**
     * The long side of a landscape image is compared with MAX_WIDTH, and the long side of a
     * portrait image with MAX_HEIGHT.
     */
    private static final float MAX_WIDTH = 480f;
    private static final float MAX_HEIGHT = 800f;
    /**
     * Size limit in KB, checked by integer division, so output up to just under 101 KB (for
     * example 103000 bytes / 1024 = 100) still passes.
     */
    private static final int MAX_KB = 100;

    /**
     * Decodes the file scaled down to about 480x800 and compressed to about 100 KB of JPEG.
     * Returns null when the file cannot be decoded.
     */
    public static Bitmap getimage(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight, without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int w = opts.outWidth;
        int h = opts.outHeight;
        int sample = 1;
        // For a 1920x1080 landscape image, 1920 / 480 gives inSampleSize 4, so the decoded copy is
        // 480x270. A square image matches neither branch and keeps sample 1.
        if (w > h && w > MAX_WIDTH) {
            sample = (int) (w / MAX_WIDTH);
        } else if (w < h && h > MAX_HEIGHT) {
            sample = (int) (h / MAX_HEIGHT);
        }
        opts.inJustDecodeBounds = false;
        // Math.max keeps the sample size at least 1.
        opts.inSampleSize = Math.max(sample, 1);
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return null;
        }
        return compressImage(bitmap);
    }

    private static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        // Quality steps down 100, 90, … 10 and stops at 10 even if the output is still over the
        // limit.
        while (bos.toByteArray().length / 1024 > MAX_KB && quality > 10) {
            bos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        Bitmap compressed = BitmapFactory.decodeStream(new ByteArrayInputStream(bos.toByteArray()));
        // Falls back to the uncompressed bitmap when the JPEG bytes can't be decoded.
        return compressed != null ? compressed : image;
    }

    /**
     * From KitKat on: the file path of a picked image, whether the Uri is a document, content or
     * file Uri. Null when it cannot be found.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPath(Context ctx, Uri uri) {
        if (DocumentsContract.isDocumentUri(ctx, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // A document id such as "primary:DCIM/a.jpg" maps to the external storage
                // directory plus "/DCIM/a.jpg". Ids for other volumes give null.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                return getDataColumn(ctx, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return getDataColumn(ctx, contentUri, MediaStore.Images.Media._ID + "=?",
                        new String[]{split.length > 1 ? split[1] : docId});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(ctx, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Before KitKat: the file path of the image picked in data.
     */
    public static String selectImage(Context ctx, Intent data) {
        Uri uri = data.getData();
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return getDataColumn(ctx, uri, null, null);
    }

    private static String getDataColumn(Context ctx, Uri uri, String selection, String[] args) {
        String column = MediaStore.Images.Media.DATA;
        Cursor cursor = null;
        try {
            // Queries only the DATA column and reads it from the first row. A null cursor or no
            // rows gives null.
            cursor = ctx.getContentResolver().query(uri, new String[]{column}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } finally {
            // The finally block closes the cursor even when getColumnIndexOrThrow throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Writes the bitmap as JPEG to path, creating its folder.
     */
    public static void saveBitmap(String path, Bitmap bmp) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            // The finally block closes the stream even if compress or flush throws.
            out.close();
        }
    }
}
