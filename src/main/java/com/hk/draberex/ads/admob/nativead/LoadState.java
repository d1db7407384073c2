/*
 * Three states a native ad slot can be in: shown, hidden or loading.
 */
package com.hk.draberex.ads.admob.nativead;

public enum LoadState {
    SHOW, HIDE, LOADING
}
