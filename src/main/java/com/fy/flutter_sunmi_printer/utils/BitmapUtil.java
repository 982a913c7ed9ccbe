package com.fy.flutter_sunmi_printer.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {
    /** Decodes encoded image bytes (PNG, JPEG, ...); null when they cannot be decoded. */
    public static Bitmap decodeByteArray(byte[] data) {
        if (data == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
