package com.android.launcher3.views;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The wallpaper layer behind the launcher's pages. It keeps a small, softened copy of the
 * wallpaper (the blur bitmap) that the pages draw behind their panels, and tells its listeners
 * when that copy changes.
 */
public class ScrimView extends FrameLayout {

    private static final String TAG = "ScrimView";

    public interface ScrimListener {
        void onBlurBitmapChanged(Bitmap bitmap, Bitmap previousBitmap);
    }

    /** Shows the wallpaper drawable; captureScrim reads it. */
    public final ImageView wallpaperView;
    /** The last capture of the wallpaper at this view's size, reused while it is not recycled. */
    public Bitmap wallpaperBitmap;
    private Bitmap mBlurBitmap;
    private final ArrayList<ScrimListener> mListeners = new ArrayList<>();

    public ScrimView(Context context) {
        this(context, null);
    }

    public ScrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wallpaperView = new ImageView(context);
        wallpaperView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(wallpaperView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addListener(ScrimListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(ScrimListener listener) {
        mListeners.remove(listener);
    }

    public Bitmap getBlurBitmap() {
        return mBlurBitmap;
    }

    /** Reads the wallpaper again and makes a new blur bitmap from it. */
    public void refresh() {
        Drawable wallpaper = null;
        try {
            wallpaper = WallpaperManager.getInstance(getContext()).getDrawable();
        } catch (RuntimeException | LinkageError e) {
            // Without read access, or where the platform's wallpaper service is missing, the
            // pages show no blur.
            Log.w(TAG, "wallpaper not readable", e);
        }
        wallpaperView.setImageDrawable(wallpaper);
        wallpaperBitmap = null;
        Bitmap blur = null;
        if (wallpaper instanceof BitmapDrawable && ((BitmapDrawable) wallpaper).getBitmap() != null) {
            Bitmap source = ((BitmapDrawable) wallpaper).getBitmap();
            // An eighth of each side, drawn scaled up with filtering, softens the picture.
            blur = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 8),
                    Math.max(1, source.getHeight() / 8), true);
        }
        setBlurBitmap(blur);
    }

    public void setBlurBitmap(Bitmap bitmap) {
        Bitmap previous = mBlurBitmap;
        mBlurBitmap = bitmap;
        for (ScrimListener l : new ArrayList<>(mListeners)) {
            l.onBlurBitmapChanged(bitmap, previous);
        }
    }
}
