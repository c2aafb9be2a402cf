/*
 * Turns a bitmap into JPEG bytes at quality 90, and those bytes into base64 text.
 */
package com.pellalor.android.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Encodes bitmaps for upload.
 */
public final class BitmapUtil {
    /**
     * On the 0 to 100 scale of Bitmap.compress.
     */
    private static final int JPEG_QUALITY = 90;

    private BitmapUtil() {
    }

    /** The bitmap as JPEG bytes. */
    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream);
        return stream.toByteArray();
    }

    /** The JPEG bytes as base64 text on one line. */
    public static String bitmapToBase64(Bitmap bitmap) {
        // NO_WRAP leaves out the line breaks the default flags add every 76 characters.
        return Base64.encodeToString(bitmapToByteArray(bitmap), Base64.NO_WRAP);
    }
}
