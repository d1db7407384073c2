package com.lanrivio.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

public abstract class NativeBlur {
    /** Whether librealtime_blur loaded; without it the blur passes run in Java (JavaBlur). */
    private static final boolean LOADED;

    private static native String nativeBackgroundBlur(Context context, String str);

    private static native String nativeBoxBlurConfig();

    private static native String nativeGaussianBlurConfig();

    private static native void nativeGradient(Bitmap bitmap, int radius, int steps, int direction);

    private static native void nativeStackBlur(Bitmap bitmap, int radius, int pass, int height);

    private static native String nativeStackBlurConfig();

    /**
     * Both passes take the same radius and height arguments.
     */
    public static void stackBlur(Bitmap bitmap, int radius, int height) {
        // two native passes over the bitmap, pass 0 then pass 1
        if (!LOADED) {
            JavaBlur.blurPass(bitmap, radius, 0, height);
            JavaBlur.blurPass(bitmap, radius, 1, height);
            return;
        }
        nativeStackBlur(bitmap, radius, 0, height);
        nativeStackBlur(bitmap, radius, 1, height);
    }

    /**
     * Exceptions are logged and turned into null, so callers must check for null.
     */
    public static String backgroundBlur(Context context, String str) {
        try {
            return nativeBackgroundBlur(context, str);
        } catch (Exception e) {
            Log.e("NativeBlur", "doNativeBackgroundBlur: ", e);
            return null;
        }
    }

    /**
     * No exception handling here, so native failures reach the caller.
     */
    public static void gradient(Bitmap bitmap, int radius, int steps, int direction) {
        nativeGradient(bitmap, radius, steps, direction);
    }

    /**
     * Never returns null: a null native result or an exception both become "".
     */
    public static String stackBlurConfig() {
        try {
            String nativeStackBlurConfig = nativeStackBlurConfig();
            return nativeStackBlurConfig == null ? "" : nativeStackBlurConfig;
        } catch (Exception e) {
            return "";
        }
    }

    public static String boxBlurConfig() {
        try {
            String nativeBoxBlurConfig = nativeBoxBlurConfig();
            return nativeBoxBlurConfig == null ? "" : nativeBoxBlurConfig;
        } catch (Exception e) {
            return "";
        }
    }

    public static String gaussianBlurConfig() {
        try {
            String nativeGaussianBlurConfig = nativeGaussianBlurConfig();
            return nativeGaussianBlurConfig == null ? "" : nativeGaussianBlurConfig;
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // Runs on first use of the class; a missing library leaves LOADED false, and the other
        // native methods then throw UnsatisfiedLinkError when called.
        boolean loaded;
        try {
            System.loadLibrary("realtime_blur");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            loaded = false;
        }
        LOADED = loaded;
    }
}
