/*
 * Keeps one process-wide cache of Typefaces keyed by font resource id. The first request for an id
 * loads the font through the application context, and later requests return the stored object.
 * getFont only forwards to getTypeface.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

import androidx.core.content.res.ResourcesCompat;

/** Loads font resources once and keeps each Typeface by its resource id. */
public final class FontProvider {
    private static FontProvider instance;

    private final SparseArray<Typeface> typefaces = new SparseArray<>();

    /**
     * Creates the single instance lazily; synchronized so concurrent first calls create only one.
     */
    public static synchronized FontProvider getInstance() {
        if (instance == null) {
            instance = new FontProvider();
        }
        return instance;
    }

    public synchronized Typeface getTypeface(Context context, int fontRes) {
        Typeface typeface = typefaces.get(fontRes);
        if (typeface == null) {
            typeface = ResourcesCompat.getFont(context.getApplicationContext(), fontRes);
            typefaces.put(fontRes, typeface);
        }
        return typeface;
    }

    public Typeface getFont(Context context, int fontRes) {
        return getTypeface(context, fontRes);
    }
}
