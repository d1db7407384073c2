/*
 * Forwards a viewability event to the callback held statically by ShowFullScreenVideo's companion,
 * and does nothing when no callback is set.
 */
package app.config;

import callbacks.ViewabilityCallback;

import tech.jalvalor.cracklertbsdk.vast.ShowFullScreenVideo;

public final class ViewabilityListener implements ViewabilityCallback {
    @Override
    public final void onViewabilityGenerated() {
        VideoAdCallback videoAdCallback = ShowFullScreenVideo.Companion.getCallback();
        if (videoAdCallback != null) {
            videoAdCallback.onAdViewabilityGenerated();
        }
    }
}
