package com.samsung.vrbigscreen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class BitmapUtils {
    private static final String TAG = BitmapUtils.class.getSimpleName();

    /**
     * A BitmapDrawable gives its own bitmap; any other drawable is drawn into a new ARGB_8888
     * bitmap of its intrinsic size, at least 1 x 1 (colour drawables report -1).
     */
    public static Bitmap drawableToBitmap(Drawable aDrawable) {
        if (aDrawable instanceof BitmapDrawable && ((BitmapDrawable) aDrawable).getBitmap() != null) {
            return ((BitmapDrawable) aDrawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, aDrawable.getIntrinsicWidth()),
                Math.max(1, aDrawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        aDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        aDrawable.draw(canvas);
        return bitmap;
    }

    /**
     * Downloads and decodes an image. A scheme-relative address ("//host/...") is fetched over
     * https. Returns null on any failure.
     */
    public static Bitmap getBitmapFromURL(String aUrl) {
        HttpURLConnection connection = null;
        try {
            if (aUrl.startsWith("//")) {
                aUrl = "https:" + aUrl;
            }
            connection = (HttpURLConnection) new URL(aUrl).openConnection();
            connection.setConnectTimeout(5000);
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (Exception e) {
            Log.e(TAG, "getBitmapFromURL: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
