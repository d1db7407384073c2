// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.nativead.NativeAdView, the frame that holds a native ad's views.
// Registering a native ad counts one impression once the view is on screen (AdListener.onAdImpression and a paid event of value 0).
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import com.google.android.gms.ads.standin.StandInNativeAd;

public final class NativeAdView extends FrameLayout {
    private NativeAd nativeAd;
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View advertiserView;
    private View iconView;
    private View imageView;
    private View priceView;
    private View starRatingView;
    private View storeView;
    private View adChoicesView;
    private MediaView mediaView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setNativeAd(NativeAd ad) {
        this.nativeAd = ad;
        if (ad instanceof StandInNativeAd) {
            StandInNativeAd standIn = (StandInNativeAd) ad;
            if (isAttachedToWindow()) standIn.recordImpression();
            // Only the call-to-action view reports clicks in this stub, and setting it replaces
            // any click listener already on that view; the SDK's NativeAdView treats each
            // registered asset view as clickable.
            if (callToActionView != null) callToActionView.setOnClickListener(v -> standIn.recordClick());
        }
        if (mediaView != null && ad != null) mediaView.setMediaContent(ad.getMediaContent());
    }

    /** The stand-in's native ad counts its impression once its view is on screen. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (nativeAd instanceof StandInNativeAd) ((StandInNativeAd) nativeAd).recordImpression();
    }

    public void destroy() {
        nativeAd = null;
    }

    public View getHeadlineView() { return headlineView; }
    public void setHeadlineView(View view) { headlineView = view; }
    public View getBodyView() { return bodyView; }
    public void setBodyView(View view) { bodyView = view; }
    public View getCallToActionView() { return callToActionView; }
    public void setCallToActionView(View view) { callToActionView = view; }
    public View getAdvertiserView() { return advertiserView; }
    public void setAdvertiserView(View view) { advertiserView = view; }
    public View getIconView() { return iconView; }
    public void setIconView(View view) { iconView = view; }
    public View getImageView() { return imageView; }
    public void setImageView(View view) { imageView = view; }
    public View getPriceView() { return priceView; }
    public void setPriceView(View view) { priceView = view; }
    public View getStarRatingView() { return starRatingView; }
    public void setStarRatingView(View view) { starRatingView = view; }
    public View getStoreView() { return storeView; }
    public void setStoreView(View view) { storeView = view; }
    public View getAdChoicesView() { return adChoicesView; }
    public void setAdChoicesView(View view) { adChoicesView = view; }
    public MediaView getMediaView() { return mediaView; }
    public void setMediaView(MediaView view) { mediaView = view; }
}
