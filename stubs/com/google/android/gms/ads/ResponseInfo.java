// Stand-in for Google Mobile Ads (not served): com.google.android.gms.ads.ResponseInfo, what a load answered.
// toString() gives the SDK's JSON shape ("Response ID", "Mediation Adapter Class Name", "Adapter Responses").
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseInfo {
    private final String responseId;
    private final String mediationAdapterClassName;
    private final List<AdapterResponseInfo> adapterResponses;
    private final AdapterResponseInfo loadedAdapterResponseInfo;

    public ResponseInfo(String responseId, String mediationAdapterClassName,
                        List<AdapterResponseInfo> adapterResponses, AdapterResponseInfo loadedAdapterResponseInfo) {
        this.responseId = responseId;
        this.mediationAdapterClassName = mediationAdapterClassName;
        this.adapterResponses = adapterResponses == null ? new ArrayList<>() : new ArrayList<>(adapterResponses);
        this.loadedAdapterResponseInfo = loadedAdapterResponseInfo;
    }

    public String getResponseId() {
        return responseId;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }

    public List<AdapterResponseInfo> getAdapterResponses() {
        return adapterResponses;
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loadedAdapterResponseInfo;
    }

    @Override
    public String toString() {
        JSONObject o = new JSONObject();
        try {
            o.put("Response ID", responseId == null ? "null" : responseId);
            o.put("Mediation Adapter Class Name", mediationAdapterClassName == null ? "null" : mediationAdapterClassName);
            JSONArray responses = new JSONArray();
            for (AdapterResponseInfo info : adapterResponses) responses.put(info.toJson());
            o.put("Adapter Responses", responses);
            if (loadedAdapterResponseInfo != null) o.put("Loaded Adapter Response", loadedAdapterResponseInfo.toJson());
        } catch (JSONException ignored) {
        }
        try {
            return o.toString(2);
        } catch (JSONException e) {
            return o.toString();
        }
    }
}
