// Stand-in for the OMID SDK, custom namespace com.iab.omid.library.crackletech (not served): adsession.AdSessionConfiguration, who reports impressions and media events.
package com.iab.omid.library.crackletech.adsession;

public final class AdSessionConfiguration {
    private final CreativeType creativeType;
    private final ImpressionType impressionType;
    private final Owner impressionOwner;
    private final Owner mediaEventsOwner;
    private final boolean isolateVerificationScripts;

    private AdSessionConfiguration(CreativeType creativeType, ImpressionType impressionType, Owner impressionOwner,
                                   Owner mediaEventsOwner, boolean isolateVerificationScripts) {
        this.creativeType = creativeType;
        this.impressionType = impressionType;
        this.impressionOwner = impressionOwner;
        this.mediaEventsOwner = mediaEventsOwner;
        this.isolateVerificationScripts = isolateVerificationScripts;
    }

    public static AdSessionConfiguration createAdSessionConfiguration(CreativeType creativeType, ImpressionType impressionType,
                                                                      Owner impressionOwner, Owner mediaEventsOwner,
                                                                      boolean isolateVerificationScripts) {
        if (creativeType == null) throw new IllegalArgumentException("CreativeType is null");
        if (impressionType == null) throw new IllegalArgumentException("ImpressionType is null");
        if (impressionOwner == null) throw new IllegalArgumentException("Impression owner is null");
        return new AdSessionConfiguration(creativeType, impressionType, impressionOwner, mediaEventsOwner, isolateVerificationScripts);
    }
}
