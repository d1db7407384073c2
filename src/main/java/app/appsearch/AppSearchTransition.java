/*
 * Moves the app search container between hidden (progress 1) and shown (progress 0) as launcher
 * states change. setState jumps straight to a state's vertical progress. setStateWithAnimation
 * instead plays an ObjectAnimator on APP_SEARCH_PROGRESS; its start listener makes the container
 * visible and its end listener runs updateVisibility. Each progress value translates the container
 * by −progress/2 × translationScale, and translationScale follows the device height minus a stored
 * offset. setContainer must be called before any progress or state call, because those paths use
 * container without a null check.
 */
package app.appsearch;

import anim.AnimatorCompletionListener;
import anim.Interpolators;
import anim.StateAnimationBuilder;
import anim.StatePropertySetter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Launcher;
import com.android.launcher3.appsearch.AppSearchContainerView;
import com.android.launcher3.LauncherState;
import com.android.launcher3.StateHandler;
import com.android.launcher3.StateManager;

public class AppSearchTransition extends StateHandler {

    /**
     * Fraction of the device height used as the slide range.
     */
    private final float slideFactor = 0.2f;
    private AppSearchContainerView container;

    /**
     * Kept so onDeviceProfileChanged can reapply the same offset to a new height.
     */
    private float searchOffset = 0f;
    private float translationScale;
    /**
     * Starts at 1, the hidden end, until a state is applied.
     */
    private float progress;

    public AppSearchTransition(Launcher launcher) {
        super(launcher);
        // Example: with a height of 2000 the scale is 400, so progress 1 puts the container at
        // -200.
        translationScale = slideFactor * mLauncher.getDeviceProfile().heightPx;
        progress = 1.0f;
        mLauncher.addOnDeviceProfileChangeListener(this);
    }

    /**
     * Lets ObjectAnimator drive progress through setProgress, so every animation frame also moves
     * the container.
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
        // Only exact endpoint values run resetSearch() or onSearchShown(), never a value in between.
        if (Float.compare(progress, 1f) == 0) {
            // Reaching the hidden end also clears the search through resetSearch().
            container.setVisibility(View.INVISIBLE);
            container.resetSearch();
        } else if (Float.compare(progress, 0f) == 0) {
            container.setVisibility(View.VISIBLE);
            container.onSearchShown();
        } else {
            container.setVisibility(View.VISIBLE);
        }
    }

    private void applyState(LauncherState flags, StatePropertySetter controller) {
        // 0b1000000000 is 0x200, the bit AppSearchState adds, so only that state gives alpha 1.
        boolean visible = (flags.getVisibleElements(mLauncher) & 0b1000000000) != 0;
        controller.setViewAlpha(container.mainView, visible ? 1f : 0f, Interpolators.STANDARD);
        // The gradients use the fade interpolators, while the main view keeps STANDARD in both
        // directions.
        controller.setViewAlpha(container.topGradient, visible ? 1f : 0f, visible ? Interpolators.FADE_IN : Interpolators.FADE_OUT);
        controller.setViewAlpha(container.bottomGradient, visible ? 1f : 0f, visible ? Interpolators.FADE_IN : Interpolators.FADE_OUT);
    }

    @Override
    public void onDeviceProfileChanged(DeviceProfile dp) {
        // Recomputes translationScale from the current height while keeping the stored offset.
        setOffset(searchOffset);
    }

    @Override
    public void setStateWithAnimation(LauncherState flags, StateAnimationBuilder properties, StateManager.AnimationConfig config) {
        float target = flags.getVerticalProgress(mLauncher);
        // Already at the target, so nothing is animated; alphas and visibility are applied
        // straight away.
        if (Float.compare(progress, target) == 0) {
            applyState(flags, config.getPropertySetter(properties));
            updateVisibility();
        } else if (config.playNonAtomicComponent()) {
            // Starts from the current progress, so an interrupted slide continues from where it
            // stopped.
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, APP_SEARCH_PROGRESS, progress, target);
            animator.setDuration(config.duration);
            animator.setInterpolator(properties.getInterpolator(0, Interpolators.STANDARD));
            animator.addListener(createAnimatorListener());
            properties.play(animator);
            applyState(flags, config.getPropertySetter(properties));
        }
    }

    @Override
    public float getShiftRange() {
        // Example: with height 2000 and no offset this is 400.
        return translationScale;
    }

    public AnimatorListenerAdapter createAnimatorListener() {
        return new AnimatorCompletionListener() {
            @Override
            public void onAnimationComplete(Animator animation) {
                // Settles visibility at the end; if the animation stops short of 0 or 1, the
                // container stays visible.
                finishAnimation(AppSearchTransition.this);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Visible from the first frame, even when sliding toward hidden.
                startAnimation(AppSearchTransition.this);
            }
        };
    }

    /**
     * Static helpers used by the Property and by the listener to reach instance members.
     */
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
        // The top gradient is set to alpha 0 on every progress update.
        container.topGradient.setAlpha(0f);
        container.setTranslationY(translation);
    }

    public void setOffset(float offset) {
        searchOffset = offset;
        // Example: height 2000 and offset 100 give 0.2 × 2000 − 100 = 300.
        translationScale = (slideFactor * mLauncher.getDeviceProfile().heightPx) - searchOffset;
    }

    public void setContainer(AppSearchContainerView container) {
        this.container = container;
    }

    @Override
    public void setState(LauncherState flags) {
        // Runs first so that updateVisibility below checks the new progress.
        setProgress(flags.getVerticalProgress(mLauncher));
        applyState(flags, StatePropertySetter.NO_ANIMATION);
        updateVisibility();
    }

}
