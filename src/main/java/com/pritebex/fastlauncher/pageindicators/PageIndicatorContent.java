/*
 * Container at the bottom of the launcher that holds the page indicator and a second content view,
 * blurs the wallpaper behind itself and cross-fades between the two children. While the view is
 * attached, it listens to the launcher's wallpaper helper, and each blurred wallpaper bitmap goes
 * through setBlurBitmap to the shared blur helper. After inflation, onMeasure keeps the indicator
 * the same size as the content view, and setInsets places the whole bar from the device profile.
 */
package com.pritebex.fastlauncher.pageindicators;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Insettable;
import com.android.launcher3.Launcher;
import com.lanrivio.blur.view.BlurFrameLayout;
import com.lanrivio.blur.view.BlurableView;
import com.pritebex.fastlauncher.R;

import app.wallpaper.WallpaperHelper;

public class PageIndicatorContent extends BlurFrameLayout implements Insettable, WallpaperHelper.Listener {
    private View contentView;
    public ScrollingPagerIndicator indicator;
    /**
     * Resolved from the constructor's context, so the view must be inflated inside a Launcher.
     */
    private final Launcher launcher;
    @Override
    public void onSourceChanged(Bitmap source) {
    }

    @Override
    public void onBlurredChanged(Bitmap targetBit) {
        this.setBlurBitmap(targetBit);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal on detach so the helper only calls views that are on screen.
        this.launcher.wallpaperHelper.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.launcher.wallpaperHelper.removeListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.contentView = this.findViewById(R.id.indicatorLayoutContent);
        this.indicator = (ScrollingPagerIndicator) this.findViewById(R.id.indicator);
    }

    /**
     * The first pass measures the content view. If the indicator's layout size differs, it is
     * copied from the content and measured again. For example, content measured at 300x40 with
     * indicator params of 0x0 sets the params to 300x40 and measures twice, and later passes with
     * matching sizes measure once. This needs onFinishInflate to have found both children.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams params = this.indicator.getLayoutParams();
        if (params.width != this.contentView.getMeasuredWidth() || params.height != this.contentView.getMeasuredHeight()) {
            params.width = this.contentView.getMeasuredWidth();
            params.height = this.contentView.getMeasuredHeight();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    @Override
    public void setInsets(Rect insets) {
        DeviceProfile profile = Launcher.getLauncher(this.getContext()).getDeviceProfile();
        FrameLayout.LayoutParams fLlp = (FrameLayout.LayoutParams)this.getLayoutParams();
        // 81 is Gravity.BOTTOM (80) combined with Gravity.CENTER_HORIZONTAL (1), which centres the
        // bar at the bottom. The position comes from the device profile, not from the passed
        // insets.
        fLlp.gravity = 81;
        fLlp.bottomMargin = profile.getPageIndicatorBottomMargin();
        this.setLayoutParams(fLlp);
    }

    /** Lays the bar out again from the launcher's device profile. */
    public void updateLayout() {
        setInsets(launcher.getDeviceProfile().getInsets());
    }

    private void onFadeInIndicatorStart() {
        this.indicator.setVisibility(View.VISIBLE);
    }

    private void onFadeInIndicatorEnd() {
        this.indicator.setVisibility(View.VISIBLE);
    }

    private void onFadeInContentStart() {
        this.contentView.setVisibility(View.VISIBLE);
    }

    private void onFadeInContentEnd() {
        this.contentView.setVisibility(View.INVISIBLE);
    }

    private void onFadeOutIndicatorStart() {
        this.indicator.setVisibility(View.VISIBLE);
    }

    private void onFadeOutIndicatorEnd() {
        this.indicator.setVisibility(View.INVISIBLE);
    }

    private void onFadeOutContentStart() {
        this.contentView.setVisibility(View.VISIBLE);
    }

    private void onFadeOutContentEnd() {
        this.contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing until both children are found. Each call runs a 200 ms fade on each child in
     * opposite directions. After a show, the indicator ends VISIBLE and the content INVISIBLE.
     * After a hide, the indicator ends INVISIBLE and the content VISIBLE. Start actions make the
     * child that fades in visible before its alpha rises.
     */
    public void setIndicatorShown(boolean show) {
        if (indicator != null && contentView != null) {
            indicator.clearAnimation();
            contentView.clearAnimation();
            if (show) {
                indicator.animate().alpha(1.0f).setDuration(200).withStartAction(() -> onFadeInIndicatorStart()).withEndAction(() -> onFadeInIndicatorEnd()).start();
                contentView.animate().alpha(0.0f).setDuration(200).withStartAction(() -> onFadeInContentStart()).withEndAction(() -> onFadeInContentEnd()).start();
            } else {
                indicator.animate().alpha(0.0f).setDuration(200).withStartAction(() -> onFadeOutIndicatorStart()).withEndAction(() -> onFadeOutIndicatorEnd()).start();
                contentView.animate().alpha(1.0f).setDuration(200).withStartAction(() -> onFadeOutContentStart()).withEndAction(() -> onFadeOutContentEnd()).start();
            }
        }
    }

    /**
     * The blur accessors delegate to the shared BlurableViewHelper, passing this view as the key
     * for its state.
     */
    @Override
    public void setBlurBitmap(Bitmap img) {
        BlurableView.BlurableViewHelper.INSTANCE.setBlurBitmapOf(this, img);
    }

    @Override
    public float getBlurAlpha() {
        return BlurableView.BlurableViewHelper.INSTANCE.getBlurAlphaOf(this);
    }

    @Override
    public void setBlurAlpha(float alpha) {
        BlurableView.BlurableViewHelper.INSTANCE.setBlurAlphaOf(this, alpha);
    }

    @Override
    public void setCornerRadius(float radius) {
        BlurableView.BlurableViewHelper.INSTANCE.setCornerRadiusOf(this, radius);
    }

    @Override
    public float[] getCornerRadii() {
        return BlurableView.BlurableViewHelper.INSTANCE.getCornerRadiiOf(this);
    }

    public PageIndicatorContent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorContent(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The shorter constructors chain here with zero default style attribute and resource.
     */
    public PageIndicatorContent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.launcher = Launcher.getLauncher(context);
    }
}
