// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.BaseAdView, the base of banner views.
// loadAd answers on the main looper: a "Test Ad" banner built from the request (onAdLoaded and a paid event of
// value 0; onAdImpression once the banner is on screen: at once if the view is attached, else when it is attached),
// or the error that a test set for the "banner" format.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.android.gms.ads.standin.StandInAds;

public abstract class BaseAdView extends ViewGroup {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean loading;
    private boolean destroyed;
    private boolean impressionDue;

    protected BaseAdView(Context context) {
        super(context);
    }

    protected BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected BaseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) throw new IllegalStateException("The ad unit ID can only be set once on AdView.");
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    /**
     * Any number of calls is accepted here, while the SDK throws IllegalStateException once an ad
     * size is already set.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Always false in this stub, while the SDK reports whether the loaded banner is collapsible.
     */
    public boolean isCollapsible() {
        return false;
    }

    /**
     * The request is ignored. This stub loads even without an ad size or an ad unit ID, while the
     * SDK throws IllegalStateException when either is missing.
     */
    public void loadAd(AdRequest adRequest) {
        if (destroyed) return;
        loading = true;
        StandInAds.postToMain(() -> {
            loading = false;
            if (destroyed) return;
            LoadAdError error = StandInAds.loadErrorFor(StandInAds.FORMAT_BANNER);
            AdListener listener = adListener;
            if (error != null) {
                responseInfo = error.getResponseInfo();
                if (listener != null) listener.onAdFailedToLoad(error);
                return;
            }
            showTestAd();
            if (listener != null) {
                listener.onAdLoaded();
            }
            impressionWhenOnScreen();
            OnPaidEventListener paid = onPaidEventListener;
            if (paid != null) paid.onPaidEvent(StandInAds.zeroValue());
        });
    }

    /** Puts the stand-in's test banner into this view (also used by AdLoader). */
    void showTestAd() {
        responseInfo = StandInAds.testResponseInfo(adUnitId, StandInAds.FORMAT_BANNER);
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setText("Test Ad");
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.LTGRAY);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The banner counts an impression once it is on screen (also used by AdLoader). */
    void impressionWhenOnScreen() {
        impressionDue = true;
        if (isAttachedToWindow()) recordImpression();
    }

    private void recordImpression() {
        AdListener listener = adListener;
        if (!impressionDue || destroyed) return;
        impressionDue = false;
        if (listener != null) listener.onAdImpression();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        recordImpression();
    }

    /**
     * Empty here, as is resume, while in the SDK they pause and restart the ad view's extra
     * processing, such as refresh.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0;
        int h = 0;
        AdSize size = adSize;
        if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
            w = size.getWidthInPixels(getContext());
            h = size.getHeightInPixels(getContext());
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (w > 0 && h > 0) {
                child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                w = Math.max(w, child.getMeasuredWidth());
                h = Math.max(h, child.getMeasuredHeight());
            }
        }
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            int l = ((right - left) - cw) / 2;
            int t = ((bottom - top) - ch) / 2;
            child.layout(l, t, l + cw, t + ch);
        }
    }
}
