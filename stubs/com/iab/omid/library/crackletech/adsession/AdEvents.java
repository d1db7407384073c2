// Stand-in for the OMID SDK, custom namespace com.iab.omid.library.crackletech (not served): adsession.AdEvents, impression and load events of a session (recorded nowhere).
package com.iab.omid.library.crackletech.adsession;

import com.iab.omid.library.crackletech.adsession.media.VastProperties;

public final class AdEvents {
    private final AdSession adSession;
    private boolean impressionOccurred;

    private AdEvents(AdSession adSession) {
        this.adSession = adSession;
    }

    public static AdEvents createAdEvents(AdSession adSession) {
        if (adSession == null) throw new IllegalArgumentException("AdSession is null");
        return new AdEvents(adSession);
    }

    public void impressionOccurred() {
        impressionOccurred = true;
    }

    public void loaded(VastProperties vastProperties) {
        if (vastProperties == null) throw new IllegalArgumentException("VastProperties is null");
    }
}
