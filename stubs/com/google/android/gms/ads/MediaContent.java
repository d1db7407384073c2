// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.MediaContent, the media of a native ad.
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

public interface MediaContent {
    float getAspectRatio();

    boolean hasVideoContent();

    VideoController getVideoController();

    /** The main image; the stand-in's MediaView shows it. */
    Drawable getMainImage();
}
