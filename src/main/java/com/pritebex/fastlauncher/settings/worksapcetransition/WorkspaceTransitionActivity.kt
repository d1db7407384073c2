/*
 * Lets the user pick one of five workspace page transitions and previews it on the children of
 * contentLayout. A click maps the option's view id to a mode number from 1 to 5 and a name. It
 * then stores the number through LauncherFlags, redraws the check icons and starts a preview. The
 * name is kept in scrollMode and reported with pushAction when the screen pauses. Each preview
 * resets the children, cancels a running AnimatorSet, then plays a half-width slide of
 * contentLayout together with the mode's own animator, driven from 0 to 1 over two seconds.
 */
package com.pritebex.fastlauncher.settings.worksapcetransition

import app.ads.callback.NativeAdType
import com.hk.draberex.ads.provider.common.configureSystemBars as initAdsRuntime
import app.analytics3.ScreenTracker
import anim.Interpolators
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.util.FloatProperty
import android.view.View
import app.ads.callback.BaseActivity
import com.android.launcher3.LauncherFlags
import com.hk.draberex.ads.provider.common.applySystemBarPadding
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.settings.worksapcetransition.ActivityWorkspaceTransitionBinding as LinearPanelBinding
import resources.ResourceLoader
import kotlin.math.abs

class WorkspaceTransitionActivity : BaseActivity(), ScreenTracker, View.OnClickListener {

    lateinit var binding: LinearPanelBinding
    /**
     * Name of the last option clicked. It stays null until a click, so onPause reports nothing if
     * the user only looked.
     */
    private var scrollMode: String? = null
    /**
     * The preview currently playing, kept so that a new click or onDestroy can cancel it.
     */
    private var animatorSet: AnimatorSet? = null
    override fun getScreen(): String = "workspace_transition_setting"

    /**
     * Supplies the activity itself wherever ScreenTracker asks for a context.
     */
    override fun getContext(): Context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LinearPanelBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initAdsRuntime()
        applySystemBarPadding(binding.root)
        trackImpression()
        setupCloseButton()
        setupClickListeners()
        loadNativeAd(binding.bannerAdFrame, NativeAdType.NATIVE_MEDIUM)
        // Only marks the stored choice; no preview runs until an option is clicked.
        updateCheckIcons(LauncherFlags.getTransitionMode(this))
    }

    private fun setupCloseButton() {
        binding.header.closeButton.setText(getString(R.string.text_done))
        binding.header.closeButton.setOnClickListener {
            finish()
        }
    }

    // Shows the check icon next to the option of the selected transition mode (1-5).
    private fun updateCheckIcons(selectedId: Int) {
        // One drawable instance is shared, and at most one option gets it. For example, selectedId
        // 3 puts it at the end of valueText and clears the other four, while any value outside 1
        // to 5 clears all five. Bounds are set by hand because setCompoundDrawablesRelative draws
        // with the drawable's existing bounds.
        val checkIcon = ResourceLoader.getDrawable(this, R.drawable.ic_check)
        val iconSize = resources.getDimensionPixelSize(R.dimen.launcher_grid_icon_size)
        checkIcon?.setBounds(0, 0, iconSize, iconSize)
        binding.titleText.setCompoundDrawablesRelative(
            null,
            null,
            if (selectedId == 1) checkIcon else null,
            null
        )
        binding.subtitleText.setCompoundDrawablesRelative(
            null,
            null,
            if (selectedId == 2) checkIcon else null,
            null
        )
        binding.valueText.setCompoundDrawablesRelative(
            null,
            null,
            if (selectedId == 3) checkIcon else null,
            null
        )
        binding.summaryText.setCompoundDrawablesRelative(
            null,
            null,
            if (selectedId == 4) checkIcon else null,
            null
        )
        binding.footerText.setCompoundDrawablesRelative(
            null,
            null,
            if (selectedId == 5) checkIcon else null,
            null
        )
    }

    private fun setupClickListeners() {
        binding.titleText.setOnClickListener(this)
        binding.subtitleText.setOnClickListener(this)
        binding.valueText.setOnClickListener(this)
        binding.summaryText.setOnClickListener(this)
        binding.footerText.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The when yields the mode number and records the matching name as a side effect. Views
        // with any other id give -1 and are ignored.
        val id = when (v?.id) {
            R.id.tv_scroll_default -> {
                scrollMode = "scroll_default"
                1
            }

            R.id.tv_scroll_rotate -> {
                scrollMode = "scroll_rotate"
                2
            }

            R.id.tv_scroll_flip -> {
                scrollMode = "scroll_flip"
                3
            }

            R.id.tv_scroll_zoom_in -> {
                scrollMode = "scroll_zoom_in"
                4
            }

            R.id.tv_scroll_alpha -> {
                scrollMode = "scroll_alpha"
                5
            }

            else -> -1
        }
        if (id > 0) {
            LauncherFlags.setTransitionMode(this, id)
            startTransition(id)
            updateCheckIcons(id)
        }
    }

    private fun startTransition(id: Int) {
        // Children are reset first because each mode writes different properties. Without it, for
        // example, the scale and alpha left by the zoom mode would linger into the rotation
        // preview.
        resetChildren()
        animatorSet?.let { set ->
            if (set.isRunning) {
                set.cancel()
            }
        }
        animatorSet = AnimatorSet().apply {
            // Duration and interpolator set on the AnimatorSet apply to every animator it plays.
            // The play calls have no before or after link, so the slide and the mode animator
            // start together; mode 1 plays the slide alone.
            duration = 2000
            interpolator = Interpolators.TRANSITION

            play(createTranslateAnimator())
            when (id) {
                2 -> play(createRotationAnimator())
                3 -> play(createFlipRotationAnimator())
                4 -> play(createZoomAnimator())
                5 -> play(createFlipAlphaAnimator())
            }
            start()
        }
    }

    private fun resetChildren() {
        val contentLayout = binding.contentLayout
        for (i in 0 until contentLayout.childCount) {
            val view = contentLayout.getChildAt(i) ?: continue
            view.apply {
                pivotX = 0f
                pivotY = 0f
                rotationY = 0f
                rotation = 0f
                scaleX = 1f
                scaleY = 1f
                alpha = 1f
            }
        }
    }

    private fun createTranslateAnimator() =
        ObjectAnimator.ofFloat(
            binding.contentLayout, View.TRANSLATION_X, 0f, -binding.contentLayout.width / 2f
        )

    private fun createRotationAnimator() = ObjectAnimator.ofFloat(
        binding.contentLayout,
        object : FloatProperty<View>("rotation_scroll") {
            override fun get(view: View?): Float = view?.rotation ?: 0f

            // The custom properties ignore the view argument and write to every child of
            // contentLayout, treating the animated value as a position where child i sits at i.
            // Here rotation is (value − i) × 20 degrees about the top-left corner: child 0 goes
            // from 0 to 20 and child 1 from −20 to 0.
            override fun setValue(view: View?, value: Float) {
                val count = binding.contentLayout.childCount
                for (i in 0 until count) {
                    binding.contentLayout.getChildAt(i)?.run {
                        pivotX = 0f
                        pivotY = 0f
                        rotationY = 0f
                        rotation = (value - i) * 40f * 1 / 2
                    }
                }
            }
        }, 0f, 1f
    )

    private fun createFlipRotationAnimator() = ObjectAnimator.ofFloat(
        binding.contentLayout,
        object : FloatProperty<View>("flip_scroll") {
            override fun get(view: View?): Float = view?.rotationY ?: 0f
            override fun setValue(view: View?, value: Float) {
                val count = binding.contentLayout.childCount
                for (i in 0 until count) {
                    binding.contentLayout.getChildAt(i)?.run {
                        // Rotation is cleared before flipping. Child 0 turns about the Y axis from
                        // 0 to 40 degrees while child 1 goes from −40 to 0.
                        rotation = 0f
                        rotationY = (value - i) * 40f
                    }
                }
            }
        }, 0f, 1f
    )

    private fun createZoomAnimator() = ObjectAnimator.ofFloat(
        binding.contentLayout,
        object : FloatProperty<View>("flip_scroll") {
            override fun get(view: View?): Float = view?.rotationY ?: 0f
            override fun setValue(view: View?, value: Float) {
                val count = binding.contentLayout.childCount
                for (i in 0 until count) {
                    binding.contentLayout.getChildAt(i)?.apply {
                        // Scale drops by half per unit of distance. For child 1, value 0 gives
                        // 0.5, value 0.5 gives 0.75 and value 1 gives 1.
                        val scale = (1 - abs((value - i).toDouble()) * 0.5).toFloat()
                        // Exact values 1 and 0.5 snap the child back to full size with the pivot
                        // at the corner, so child 0 at value 1 (scale 0.5) appears unscaled. Only
                        // in-between values scale and fade about the centre.
                        when (scale) {
                            1f -> {
                                pivotX = 0f
                                pivotY = 0f
                                scaleX = 1f
                                scaleY = 1f
                            }

                            0.5f -> {
                                pivotX = 0f
                                pivotY = 0f
                                scaleX = 1f
                                scaleY = 1f
                                alpha = 1f
                            }

                            else -> {
                                pivotX = measuredWidth / 2f
                                pivotY = measuredHeight / 2f
                                scaleX = scale
                                scaleY = scale
                                alpha = scale
                            }
                        }
                    }
                }
            }
        }, 0f, 1f
    )

    private fun createFlipAlphaAnimator() = ObjectAnimator.ofFloat(
        binding.contentLayout,
        object : FloatProperty<View>("flip_scroll") {
            override fun get(view: View?): Float = view?.rotationY ?: 0f
            override fun setValue(view: View?, value: Float) {
                val count = binding.contentLayout.childCount
                for (i in 0 until count) {
                    binding.contentLayout.getChildAt(i)?.apply {
                        // This is a cross-fade: child 0 goes from alpha 1 to 0 while child 1 goes
                        // from 0 to 1.
                        alpha = (1 - abs((value - i).toDouble())).toFloat()
                    }
                }
            }
        }, 0f, 1f
    )

    override fun onPause() {
        super.onPause()
        // Runs on every pause, so leaving and returning then pausing again reports the same
        // selection again.
        scrollMode?.let { pushAction("select", it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a preview that is still running so it no longer updates the views after the
        // activity is destroyed.
        animatorSet?.let { set ->
            if (set.isRunning) {
                set.cancel()
            }
        }
    }

}
