/*
 * Applies a state's view alpha either at once (NO_ANIMATION, the base class) or, in the nested
 * subclass, as an ObjectAnimator handed to a StateAnimationBuilder so it plays with the rest of
 * the state change for the given duration.
 */
package anim;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

/** Sets a view property of a state at once, or (AnimatedPropertySetter) by an animation of the state change. */
public class StatePropertySetter {

    public static final StatePropertySetter NO_ANIMATION = new StatePropertySetter();

    public void setViewAlpha(View view, float alpha, TimeInterpolator interpolator) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    public static class AnimatedPropertySetter extends StatePropertySetter {

        private final long mDuration;
        private final StateAnimationBuilder mStateAnimator;

        public AnimatedPropertySetter(long duration, StateAnimationBuilder builder) {
            mDuration = duration;
            mStateAnimator = builder;
        }

        @Override
        public void setViewAlpha(View view, float alpha, TimeInterpolator interpolator) {
            // A missing view, or one already at the target alpha, adds no animator to the set.
            if (view == null || view.getAlpha() == alpha) {
                return;
            }
            ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.ALPHA, alpha);
            anim.setDuration(mDuration).setInterpolator(interpolator);
            mStateAnimator.play(anim);
        }
    }
}
