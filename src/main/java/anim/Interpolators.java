package anim;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/** Interpolators of the launcher's page animations. */
public final class Interpolators {

    /** The page transition preview: slow start and end. */
    public static final Interpolator TRANSITION = new AccelerateDecelerateInterpolator();

    private Interpolators() {
    }

    /** Eases a pull: the first part of the way moves the most; the factor (0 to 1) sets how strongly. */
    public static class ScrollInterpolator implements Interpolator {
        private final float factor;

        public ScrollInterpolator(float factor) {
            this.factor = factor;
        }

        @Override
        public float getInterpolation(float t) {
            return Math.signum(t) * (float) Math.pow(Math.abs(t), factor);
        }
    }
}
