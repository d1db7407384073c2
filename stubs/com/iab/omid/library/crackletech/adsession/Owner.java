// Stand-in for the OMID SDK, custom namespace com.iab.omid.library.crackletech (not served): adsession.Owner (only the constant the project uses).
package com.iab.omid.library.crackletech.adsession;

public enum Owner {
    NATIVE
}
