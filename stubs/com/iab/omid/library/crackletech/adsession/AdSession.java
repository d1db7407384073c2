// Stand-in for the OMID SDK, custom namespace com.iab.omid.library.crackletech (not served): adsession.AdSession. The stand-in's session only keeps its view and state; it sends nothing.
package com.iab.omid.library.crackletech.adsession;

import android.view.View;
import com.iab.omid.library.crackletech.Omid;
import java.lang.ref.WeakReference;

public class AdSession {
    private final AdSessionConfiguration configuration;
    private final AdSessionContext context;
    private WeakReference<View> adView = new WeakReference<>(null);
    private boolean started;
    private boolean finished;

    private AdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        this.configuration = configuration;
        this.context = context;
    }

    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        if (!Omid.isActive()) throw new IllegalStateException("Method called before OM SDK activation");
        if (configuration == null) throw new IllegalArgumentException("AdSessionConfiguration is null");
        if (context == null) throw new IllegalArgumentException("AdSessionContext is null");
        return new AdSession(configuration, context);
    }

    public void registerAdView(View view) {
        if (!finished) adView = new WeakReference<>(view);
    }

    /**
     * Here start and finish only change flags, while the OM SDK sends session start and finish
     * events to the verification scripts.
     */
    public void start() {
        if (!finished) started = true;
    }

    public void finish() {
        finished = true;
        adView.clear();
    }
}
