/*
 * Shared animation helpers: the platform's view alpha property and a factory for empty animator
 * sets.
 */
package com.android.launcher3;

import android.util.Property;
import android.view.View;

/** Properties that the launcher's animators drive. */
public class LauncherAnimUtils {

    public static final Property<View, Float> VIEW_ALPHA = View.ALPHA;

    public static android.animation.AnimatorSet createAnimatorSet() {
        return new android.animation.AnimatorSet();
    }
}
