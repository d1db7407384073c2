/*
 * BundleJson turns a Bundle's entries into a JSON object string by wrapping each value with
 * JSONObject.wrap. A null bundle yields an empty object. A key whose put throws is logged and
 * skipped, and the rest are kept.
 */
package app.analytics3;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BundleJson {
    public static String bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();

        if (bundle != null) {
            for (String key : bundle.keySet()) {
                try {
                    Object value = bundle.get(key);

                    json.put(key, JSONObject.wrap(value));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return json.toString();
    }
}
