// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.AdError, an error with code, message and domain.
package com.google.android.gms.ads;

import org.json.JSONException;
import org.json.JSONObject;

public class AdError {
    private final int code;
    private final String message;
    private final String domain;
    private final AdError cause;

    public AdError(int code, String message, String domain) {
        this(code, message, domain, null);
    }

    public AdError(int code, String message, String domain, AdError cause) {
        this.code = code;
        this.message = message;
        this.domain = domain;
        this.cause = cause;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }

    public AdError getCause() {
        return cause;
    }

    JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put("Code", code);
            o.put("Message", message);
            o.put("Domain", domain);
            o.put("Cause", cause == null ? "null" : cause.toJson());
        } catch (JSONException ignored) {
        }
        return o;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
