/*
 * Video lifecycle listener for native ads that writes one debug log line per event under the
 * NativeHelper tag. It covers start, play, pause, end and mute changes, and each override calls
 * the superclass method first. It takes no other action, so playback is unaffected whether or not
 * it is attached.
 */
package com.hk.draberex.ads.admob.nativead;

import android.util.Log;

import com.google.android.gms.ads.VideoController;

class NativeHelperVideoCallbacks extends VideoController.VideoLifecycleCallbacks {
    final NativeAdLayoutResolver resolver;

    NativeHelperVideoCallbacks(NativeAdLayoutResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public void onVideoEnd() {
        super.onVideoEnd();
        Log.d("NativeHelper", "onVideoEnd: ");
    }

    @Override
    public void onVideoMute(boolean isMuted) {
        // The flag is logged as passed, so true means the video was just muted and false means it
        // was unmuted.
        super.onVideoMute(isMuted);
        Log.d("NativeHelper", "onVideoMute: " + isMuted);
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        Log.d("NativeHelper", "onVideoPause: ");
    }

    @Override
    public void onVideoPlay() {
        super.onVideoPlay();
        Log.d("NativeHelper", "onVideoPlay: ");
    }

    @Override
    public void onVideoStart() {
        super.onVideoStart();
        Log.d("NativeHelper", "onVideoStart: ");
    }
}
