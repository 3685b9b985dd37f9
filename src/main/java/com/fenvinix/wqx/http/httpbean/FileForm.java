/*
 * Holds a bitmap and a type string, and describes them as one uploaded file part: a field name, a
 * file name, a MIME type and the JPEG bytes.
 */
package com.fenvinix.wqx.http.httpbean;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class FileForm {
    private Bitmap bitmap;
    private String name;
    private String ty;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public byte[] getValue() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 100 keeps the most detail. A NullPointerException is thrown if no bitmap was
        // set.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return bos.toByteArray();
    }


    public void setTy(String ty) {
        this.ty = ty;
    }

    public String getTy() {
        return ty;
    }

    public String getName() {
        return "file";
    }

    public String getFileName() {
        // Built from the current time in milliseconds, so separate calls can return different
        // names.
        return System.currentTimeMillis() + ".jpg";
    }

    public String getMimeType() {
        return "image/jpeg";
    }
}
