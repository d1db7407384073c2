/*
 * Holds R.integer ids for dialog sizing.
 */
package app.ui;

import com.pritebex.fastlauncher.R;

/** The dialogs' integer settings, from R.integer. */
public final class IntegerRes {
    public static final int DIALOG_INSET = R.integer.dialog_inset;
    /**
     * DIALOG_WIDTH_PERCENT, dialogWidthPercent and dialogWidthRatio all hold the same id, so they
     * are interchangeable.
     */
    public static final int DIALOG_WIDTH_PERCENT = R.integer.dialog_width_percent;
    public static final int dialogWidthPercent = R.integer.dialog_width_percent;
    public static final int dialogWidthRatio = R.integer.dialog_width_percent;

    private IntegerRes() {
    }
}
