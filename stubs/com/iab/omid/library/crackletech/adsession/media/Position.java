// Stand-in for the OMID SDK, custom namespace com.iab.omid.library.crackletech (not served): adsession.media.Position (only the constant the project uses).
package com.iab.omid.library.crackletech.adsession.media;

public enum Position {
    STANDALONE
}
