package anim;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/** Interpolators of the launcher's page animations. */
public final class Interpolators {

    /** The page transition preview: slow start and end. */
    public static final Interpolator TRANSITION = new AccelerateDecelerateInterpolator();

    /** State changes: fast out, slow in. */
    public static final Interpolator STANDARD = new PathInterpolator(0.4f, 0f, 0.2f, 1f);
    public static final Interpolator FADE_IN = new DecelerateInterpolator();
    public static final Interpolator FADE_OUT = new AccelerateInterpolator();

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
