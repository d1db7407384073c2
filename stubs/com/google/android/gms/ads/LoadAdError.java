// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.LoadAdError, a load failure with the response info.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    private final ResponseInfo responseInfo;

    public LoadAdError(int code, String message, String domain, AdError cause, ResponseInfo responseInfo) {
        super(code, message, domain, cause);
        this.responseInfo = responseInfo;
    }

    /** Null when the failure happened before any response came. */
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }
}
