/*
 * Exposes two R.animator resource ids as constants in a class that cannot be instantiated.
 */
package app.ui;

import com.pritebex.fastlauncher.R;

/** Rotation animators, from R.animator. */
public final class AnimatorRes {
    public static final int loadingAnimator = R.animator.loading_rotate;
    public static final int rotate = R.animator.rotate;

    private AnimatorRes() {
    }
}
