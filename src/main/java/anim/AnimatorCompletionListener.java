/*
 * Runs onAnimationComplete only for animations that end uncancelled; a cancel, whose end callback
 * follows it, sets the flag that the end checks.
 */
package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Tells when an animation ran to its end without being cancelled. */
public abstract class AnimatorCompletionListener extends AnimatorListenerAdapter {

    protected boolean mCancelled = false;

    @Override
    public void onAnimationCancel(Animator animation) {
        mCancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!mCancelled) {
            onAnimationComplete(animation);
        }
        // Reset at every end so a restarted animator can report completion again.
        mCancelled = false;
    }

    public abstract void onAnimationComplete(Animator animation);
}
