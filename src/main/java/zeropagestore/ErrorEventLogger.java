/*
 * Stores the zero page's widget rows as a JSON array of id and kind objects under one preference
 * key. save writes them in list order. load reads them back and rebuilds each row through
 * ZeroPageItem, so its provider is looked up again.
 */
package zeropagestore;

import android.content.Context;

import com.android.launcher3.LauncherFlags;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import zeropagemodel.ZeroPageItem;

/** Keeps the zero page's widget rows (id and kind, in order) in the launcher's preferences. */
public class ErrorEventLogger {
    private static final String KEY = "zero_page_items";
    private final Context context;

    public ErrorEventLogger(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The saved rows; a row whose kind is no longer offered is dropped. */
    public List<ZeroPageItem> load() {
        ArrayList<ZeroPageItem> items = new ArrayList<>();
        try {
            // With nothing saved yet, the default empty array yields an empty list.
            JSONArray rows = new JSONArray(LauncherFlags.getPrefs(context).getString(KEY, "[]"));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                ZeroPageItem item = new ZeroPageItem(row.getString("id"), context, row.getInt("kind"));
                if (item.info != null) {
                    items.add(item);
                }
            }
        } catch (JSONException e) {
            // One malformed row discards the whole list rather than returning the rows read before
            // it.
            items.clear();
        }
        return items;
    }

    public void save(List<ZeroPageItem> items) {
        JSONArray rows = new JSONArray();
        try {
            for (ZeroPageItem item : items) {
                rows.put(new JSONObject().put("id", item.id).put("kind", item.info.customId));
            }
        } catch (JSONException e) {
            return;
        }
        // Reached only when every row was written; apply updates the preferences at once and
        // writes them to disk asynchronously.
        LauncherFlags.getPrefs(context).edit().putString(KEY, rows.toString()).apply();
    }
}
