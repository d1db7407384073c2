package anim;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/** Interpolators of the launcher's page animations. */
public final class Interpolators {

    /** The page transition preview: slow start and end. */
    public static final Interpolator TRANSITION = new AccelerateDecelerateInterpolator();

    private Interpolators() {
    }
}
