/*
 * Holds four R.dimen ids. These are resource ids, so pixel sizes come from resolving them through
 * Resources.
 */
package app.ui;

import com.pritebex.fastlauncher.R;

/** Dialog and list sizes, from R.dimen. */
public final class DimenRes {
    public static final int boldDividerHeight = R.dimen.boldDividerHeight;
    public static final int dialogMaxWidth = R.dimen.dialogMaxWidth;
    public static final int dividerHeight = R.dimen.dividerHeight;
    public static final int itemPadding = R.dimen.itemPadding;

    private DimenRes() {
    }
}
