// Stand-in for Google Mobile Ads (not served): the stand-in's native test ad (no class of the real SDK).
// Built from the request: its ad unit id, a headline, body and call-to-action text and plain ColorDrawable images.
package com.google.android.gms.ads.standin;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.NativeAd;
import java.util.Collections;
import java.util.List;

public final class StandInNativeAd extends NativeAd {
    private final String adUnitId;
    private final ResponseInfo responseInfo;
    private final AdListener adListener;
    private final Image icon = new PlainImage(new ColorDrawable(Color.GRAY));
    private final StandInMediaContent mediaContent = new StandInMediaContent(new ColorDrawable(Color.LTGRAY));
    private OnPaidEventListener onPaidEventListener;
    private boolean impressionRecorded;
    private boolean destroyed;

    public StandInNativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
        this.responseInfo = StandInAds.testResponseInfo(adUnitId, StandInAds.FORMAT_NATIVE);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * These are fixed test texts, not an advertiser's assets as in the real SDK; getStore and
     * getStarRating always answer null.
     */
    @Override public String getHeadline() { return "Test Ad"; }
    @Override public String getBody() { return "Test ad for " + adUnitId; }
    @Override public String getCallToAction() { return "Open"; }
    @Override public String getAdvertiser() { return "Test advertiser"; }
    @Override public String getStore() { return null; }
    @Override public Double getStarRating() { return null; }
    @Override public Image getIcon() { return icon; }
    @Override public List<Image> getImages() { return Collections.singletonList(new PlainImage(mediaContent.getMainImage())); }
    @Override public MediaContent getMediaContent() { return mediaContent; }
    @Override public ResponseInfo getResponseInfo() { return responseInfo; }

    @Override
    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    @Override
    public void destroy() {
        // This only sets a flag: unlike the real SDK, nothing is released, and the getters still
        // answer after destroy.
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** Called when a NativeAdView shows this ad on screen: one impression and a paid event of value 0. */
    public void recordImpression() {
        if (impressionRecorded || destroyed) return;
        impressionRecorded = true;
        StandInAds.postToMain(() -> {
            if (adListener != null) adListener.onAdImpression();
            OnPaidEventListener paid = onPaidEventListener;
            if (paid != null) paid.onPaidEvent(StandInAds.zeroValue());
        });
    }

    /** Called when the registered call-to-action view is clicked. */
    public void recordClick() {
        if (adListener != null) {
            adListener.onAdClicked();
            adListener.onAdOpened();
        }
    }

    static final class PlainImage extends Image {
        private final Drawable drawable;

        PlainImage(Drawable drawable) {
            this.drawable = drawable;
        }

        @Override public Drawable getDrawable() { return drawable; }
        /**
         * There is no image address here: the method gives Uri.EMPTY, where the real SDK gives the
         * image's URI.
         */
        @Override public Uri getUri() { return Uri.EMPTY; }
        @Override public double getScale() { return 1.0; }
    }

    static final class StandInMediaContent implements MediaContent {
        private final Drawable mainImage;
        private final VideoController videoController = new VideoController();

        StandInMediaContent(Drawable mainImage) {
            this.mainImage = mainImage;
        }

        @Override public float getAspectRatio() { return 16f / 9f; }
        @Override public VideoController getVideoController() { return videoController; }
        @Override public boolean hasVideoContent() { return false; }
        @Override public Drawable getMainImage() { return mainImage; }
    }
}
