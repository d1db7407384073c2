package com.hk.draberex.ads.admob.nativead;

import android.util.Log;

import com.google.android.gms.ads.VideoController;

/**
 * This video lifecycle listener only logs under the NativeHelper tag. Each override calls the
 * superclass first, so base behaviour is kept.
 */
class NativeHelperVideoCallbacks extends VideoController.VideoLifecycleCallbacks {
    final NativeAdLayoutResolver resolver;

    NativeHelperVideoCallbacks(NativeAdLayoutResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void a() {
        super.a();
        Log.d("NativeHelper", "onVideoEnd: ");
    }

    @Override
    public void onVideoMute(boolean isMuted) {
        super.onVideoMute(isMuted);
        Log.d("NativeHelper", "onVideoMute: " + isMuted);
    }

    @Override
    public void c() {
        super.c();
        Log.d("NativeHelper", "onVideoPause: ");
    }

    @Override
    public void d() {
        super.d();
        Log.d("NativeHelper", "onVideoPlay: ");
    }

    @Override
    public void e() {
        super.e();
        Log.d("NativeHelper", "onVideoStart: ");
    }
}
