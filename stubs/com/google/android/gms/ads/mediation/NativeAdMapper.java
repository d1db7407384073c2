// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.mediation.NativeAdMapper, an adapter's native ad assets.
// No mediation engine reads a mapper in the stand-in; the setters only keep the assets.
package com.google.android.gms.ads.mediation;

import android.view.View;
import com.google.android.gms.ads.nativead.NativeAd;
import java.util.ArrayList;
import java.util.List;

public abstract class NativeAdMapper {
    private String headline;
    private String body;
    private String callToAction;
    private Double starRating;
    private String advertiser;
    private String store;
    private NativeAd.Image icon;
    private List<NativeAd.Image> images = new ArrayList<>();
    private View mediaView;
    private boolean hasVideoContent;
    private boolean overrideClickHandling;
    private boolean overrideImpressionRecording;

    public NativeAdMapper() {
    }

    public void setHeadline(String headline) { this.headline = headline; }
    public String getHeadline() { return headline; }
    public void setBody(String body) { this.body = body; }
    public void setCallToAction(String callToAction) { this.callToAction = callToAction; }
    public void setStarRating(Double starRating) { this.starRating = starRating; }
    public void setAdvertiser(String advertiser) { this.advertiser = advertiser; }
    public void setStore(String store) { this.store = store; }
    public void setIcon(NativeAd.Image icon) { this.icon = icon; }
    public void setImages(List<NativeAd.Image> images) { this.images = images; }
    public void setMediaView(View mediaView) { this.mediaView = mediaView; }
    public void setHasVideoContent(boolean hasVideoContent) { this.hasVideoContent = hasVideoContent; }
    public void setOverrideClickHandling(boolean value) { this.overrideClickHandling = value; }
    public void setOverrideImpressionRecording(boolean value) { this.overrideImpressionRecording = value; }
}
