package com.pritebex.fastlauncher.applibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list of the App Library page: the library rows, or the alphabetical list of all apps. With
 * active blur it draws the blurred wallpaper behind its rows, lined up with the screen while the
 * page moves.
 */
public class AllAppsRecyclerView extends RecyclerView {

    private AppsStore appsStore;
    private AlphabeticalAppsList apps;
    private boolean activeBlur;
    private Bitmap blurWallpaper;
    private final Paint blurPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect blurBounds = new Rect();
    private final int[] location = new int[2];

    public AllAppsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setApps(AppsStore appsStore, AlphabeticalAppsList apps) {
        this.appsStore = appsStore;
        this.apps = apps;
    }

    public AlphabeticalAppsList getApps() {
        return apps;
    }

    public void scrollToTop() {
        stopScroll();
        scrollToPosition(0);
    }

    public void haltScroll() {
        stopScroll();
    }

    public void setActiveBlur(boolean activeBlur) {
        this.activeBlur = activeBlur;
        invalidate();
    }

    public void setBlurWallpaper(Bitmap bitmap) {
        blurWallpaper = bitmap;
        invalidate();
    }

    /** The page moved sideways: the blur behind the rows is lined up with the screen again. */
    public void onContainerTranslated() {
        if (activeBlur) {
            invalidate();
        }
    }

    /** A pull on the page moved its content: the blur is lined up again. */
    public void setSwipeProgress(float progress) {
        if (activeBlur) {
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (activeBlur && blurWallpaper != null && !blurWallpaper.isRecycled()) {
            getLocationOnScreen(location);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            blurBounds.set(-location[0], -location[1], screenWidth - location[0], screenHeight - location[1]);
            canvas.drawBitmap(blurWallpaper, null, blurBounds, blurPaint);
        }
        super.onDraw(canvas);
    }
}
