// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.AdapterResponseInfo, one ad source's answer.
package com.google.android.gms.ads;

import android.os.Bundle;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdapterResponseInfo {
    private final String adapterClassName;
    /**
     * Latency, error and credentials reach only toJson in this stub, while the SDK also returns
     * them through getLatencyMillis, getAdError and getCredentials.
     */
    private final long latencyMillis;
    private final AdError adError;
    private final String adSourceName;
    private final Bundle credentials;

    public AdapterResponseInfo(String adapterClassName, long latencyMillis, AdError adError,
                               String adSourceName, Bundle credentials) {
        this.adapterClassName = adapterClassName;
        this.latencyMillis = latencyMillis;
        this.adError = adError;
        this.adSourceName = adSourceName;
        this.credentials = credentials == null ? new Bundle() : credentials;
    }

    public String getAdapterClassName() {
        return adapterClassName;
    }

    public String getAdSourceName() {
        return adSourceName;
    }

    JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("Adapter", adapterClassName);
            o.put("Latency", latencyMillis);
            o.put("Ad Source Name", adSourceName);
            JSONObject creds = new JSONObject();
            for (String key : credentials.keySet()) creds.put(key, String.valueOf(credentials.get(key)));
            o.put("Credentials", creds);
            o.put("Ad Error", adError == null ? "null" : adError.toJson());
        } catch (JSONException ignored) {
        }
        return o;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
