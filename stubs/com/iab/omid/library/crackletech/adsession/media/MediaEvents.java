// Stand-in for the OMID SDK, custom namespace com.iab.omid.library.crackletech (not served): adsession.media.MediaEvents, video playback events of a session.
// The stand-in sends nothing: every event is a no-op.
package com.iab.omid.library.crackletech.adsession.media;

import com.iab.omid.library.crackletech.adsession.AdSession;

public final class MediaEvents {
    private final AdSession adSession;

    private MediaEvents(AdSession adSession) {
        this.adSession = adSession;
    }

    public static MediaEvents createMediaEvents(AdSession adSession) {
        if (adSession == null) throw new IllegalArgumentException("AdSession is null");
        return new MediaEvents(adSession);
    }

    public void start(float duration, float mediaPlayerVolume) {
    }

    public void firstQuartile() {
    }

    public void midpoint() {
    }

    public void thirdQuartile() {
    }

    public void complete() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void skipped() {
    }

    public void volumeChange(float mediaPlayerVolume) {
    }

    public void adUserInteraction(InteractionType interactionType) {
    }
}
