package anim;

import android.view.View;

public final class AnimUtils {

    /** Stops the view's running property and view animations where they are. */
    public static void resetAnimations(View view) {
        view.animate().cancel();
        view.clearAnimation();
    }

    private AnimUtils() {
    }
}
