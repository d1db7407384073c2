package anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.animation.Interpolator;

import java.util.ArrayList;

/** Collects the animations of a state change so that they play together. */
public class StateAnimationBuilder {

    private final ArrayList<Animator> mAnims = new ArrayList<>();

    public void play(Animator anim) {
        mAnims.add(anim);
    }

    /** No state sets an interpolator of its own for an animation, so the default one stands. */
    public Interpolator getInterpolator(int animId, Interpolator defaultInterpolator) {
        return defaultInterpolator;
    }

    public AnimatorSet build() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(mAnims);
        return set;
    }
}
