// Stand-in for the OMID SDK, custom namespace com.iab.omid.library.crackletech (not served): adsession.ImpressionType (only the constant the project uses).
package com.iab.omid.library.crackletech.adsession;

public enum ImpressionType {
    ONE_PIXEL
}
