/*
 * Loads a bitmap from anything java.net.URL can open, on the calling thread; any failure,
 * including Android refusing network access on the main thread, returns null.
 */
package com.welteza.wwbike.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

public class BitmapUtil {

    // file:// 或 http(s) 地址的图片，取不到时返回 null
    public static Bitmap getLocalOrNetBitmap(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
