// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.nativead.NativeAdOptions.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {
    public static final int ADCHOICES_TOP_LEFT = 0;
    public static final int ADCHOICES_TOP_RIGHT = 1;
    public static final int NATIVE_MEDIA_ASPECT_RATIO_ANY = 1;
    public static final int NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE = 2;
    public static final int NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT = 3;

    /**
     * Unlike the SDK's NativeAdOptions, this stub has no getters, so the built values cannot be
     * read back.
     */
    private final int mediaAspectRatio;
    private final int adChoicesPlacement;
    private final VideoOptions videoOptions;

    private NativeAdOptions(Builder b) {
        this.mediaAspectRatio = b.mediaAspectRatio;
        this.adChoicesPlacement = b.adChoicesPlacement;
        this.videoOptions = b.videoOptions;
    }

    public static final class Builder {
        private int mediaAspectRatio;
        private int adChoicesPlacement = ADCHOICES_TOP_RIGHT;
        private VideoOptions videoOptions;

        public Builder setMediaAspectRatio(int mediaAspectRatio) {
            this.mediaAspectRatio = mediaAspectRatio;
            return this;
        }

        public Builder setAdChoicesPlacement(int placement) {
            this.adChoicesPlacement = placement;
            return this;
        }

        public Builder setVideoOptions(VideoOptions videoOptions) {
            this.videoOptions = videoOptions;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
