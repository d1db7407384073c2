package util;

import android.content.Context;
import android.content.res.TypedArray;

public final class Themes {

    /** The colour the context's theme gives the attribute, or 0 where it gives none. */
    public static int getAttrColor(Context context, int attr) {
        TypedArray ta = context.obtainStyledAttributes(new int[]{attr});
        int color = ta.getColor(0, 0);
        ta.recycle();
        return color;
    }

    private Themes() {
    }
}
