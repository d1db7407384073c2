package app.appsearch;

import anim.AnimationCurves;
import anim.AnimatorCompletionListener;
import anim.StateAnimationBuilder;
import anim.StatePropertySetter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

import com.android.launcher3.A1_2;
import com.android.launcher3.H_2;
import com.android.launcher3.Launcher;
import com.android.launcher3.appsearch.AppSearchContainerView;
import com.android.launcher3.o_2;
import com.android.launcher3.z1_2;

/**
 * Progress 1 means hidden and 0 means shown; setContainer must run before any state is applied, or
 * container access throws NullPointerException.
 */
public class AppSearchTransition extends o_2 {

    private final float slideFactor = 0.2f;
    private AppSearchContainerView container;

    private float searchOffset = 0f;
    private float translationScale;
    private float progress;

    public AppSearchTransition(Launcher launcher) {
        super(launcher);
        // Example: with a.e0().i of 2000 the scale is 400, so progress 1 puts the container at
        // -200.
        translationScale = slideFactor * a.e0().i;
        progress = 1.0f;
        a.W(this);
    }

    /**
     * Lets ObjectAnimator animate progress through setProgress.
     */
    public static final Property<AppSearchTransition, Float> APP_SEARCH_PROGRESS =
            new Property<AppSearchTransition, Float>(Float.class, "appSearchProgress") {

                @Override
                public Float get(AppSearchTransition transition) {
                    return getProgress(transition);
                }

                @Override
                public void set(AppSearchTransition transition, Float progress) {
                    transition.setProgress(progress);
                }
            };

    private void updateVisibility() {
        // Only exact endpoint values run w0() or o0(), never a value in between.
        if (Float.compare(progress, 1f) == 0) {
            container.setVisibility(View.INVISIBLE);
            container.w0();
        } else if (Float.compare(progress, 0f) == 0) {
            container.setVisibility(View.VISIBLE);
            container.o0();
        } else {
            container.setVisibility(View.VISIBLE);
        }
    }

    private void applyState(z1_2 flags, StatePropertySetter controller) {
        // 0x200 is the flag AppSearchState.h adds.
        boolean visible = (flags.h(a) & 0b1000000000) != 0;
        controller.setViewAlpha(container.b, visible ? 1f : 0f, AnimationCurves.STANDARD);
        controller.setViewAlpha(container.k, visible ? 1f : 0f, visible ? AnimationCurves.FADE_IN : AnimationCurves.FADE_OUT);
        controller.setViewAlpha(container.l, visible ? 1f : 0f, visible ? AnimationCurves.FADE_IN : AnimationCurves.FADE_OUT);
    }

    @Override
    public void K(H_2 dp) {
        // Recomputes translationScale from the current a.e0().i while keeping the stored offset.
        setOffset(searchOffset);
    }

    @Override
    public void a(z1_2 flags, StateAnimationBuilder properties, A1_2.c_2 config) {
        float target = flags.g(a);
        // Already at target: no animator, so views and visibility are settled at once.
        if (Float.compare(progress, target) == 0) {
            applyState(flags, config.c(properties));
            updateVisibility();
        } else if (config.e()) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, APP_SEARCH_PROGRESS, progress, target);
            animator.setDuration(config.a);
            animator.setInterpolator(properties.getInterpolator(0, AnimationCurves.STANDARD));
            // Makes the container visible on start and settles visibility once the animation
            // completes.
            animator.addListener(createAnimatorListener());
            properties.play(animator);
            applyState(flags, config.c(properties));
        }
    }

    @Override
    public float b() {
        return translationScale;
    }

    public AnimatorListenerAdapter createAnimatorListener() {
        return new AnimatorCompletionListener() {
            @Override
            public void onAnimationComplete(Animator animation) {
                finishAnimation(AppSearchTransition.this);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                startAnimation(AppSearchTransition.this);
            }
        };
    }

    static float getProgress(AppSearchTransition appSearchTransition) {
        return appSearchTransition.progress;
    }

    static void finishAnimation(AppSearchTransition appSearchTransition) {
        appSearchTransition.updateVisibility();
    }

    static void startAnimation(AppSearchTransition appSearchTransition) {
        appSearchTransition.showContainer();
    }

    private void showContainer() {
        container.setVisibility(View.VISIBLE);
    }

    public void setProgress(float newProgress) {
        progress = newProgress;
        // Slides the container up by half the scale as progress goes to 1
        float translation = (-progress / 2f) * translationScale;
        container.k.setAlpha(0f);
        container.setTranslationY(translation);
    }

    public void setOffset(float offset) {
        searchOffset = offset;
        // Example: i of 2000 and offset 100 give 0.2 × 2000 − 100 = 300.
        translationScale = (slideFactor * a.e0().i) - searchOffset;
    }

    public void setContainer(AppSearchContainerView container) {
        this.container = container;
    }

    @Override
    public void setState(z1_2 flags) {
        // Progress is set first so updateVisibility sees the target value.
        setProgress(flags.g(a));
        applyState(flags, StatePropertySetter.NO_ANIMATION);
        updateVisibility();
    }

}
