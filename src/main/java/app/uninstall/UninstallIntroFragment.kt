/*
 * Presents the launcher-removal intro screen, which shows a header, a native ad and two buttons.
 * One button opens the launcher settings and the other moves on to the removal feedback screen.
 * When the view is created, an interstitial preload starts as a coroutine held in interJob. Both
 * buttons go through navigateAfterInter, which waits on that job before handing off to the
 * "inter_remove_launcher" interstitial. While it waits, it shows a spinning loading overlay if the
 * job is still running. The interstitial observer's callback then navigates, either by replacing
 * this fragment or by starting the settings activity in a new task.
 */
package app.uninstall

import ads.nativecache.NativeCacheType as NativeAdStyle
import android.animation.AnimatorInflater
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.ads.callback.AdCallback2
import app.ads.callback.BaseFragment
import app.analytics3.ScreenTracker
import app.ui.binding.ListItemBinding
import app.ui.setDebouncedClickListener
import extensions.show
import com.hk.draberex.ads.provider.common.awaitWithTimeout as runWithTimeout
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.settings.settingios.SettingLauncherActivity
import ads.provider.AdManagerProvider
import ads.provider.AppConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class UninstallIntroFragment : BaseFragment(), ScreenTracker {

    override fun getScreen(): String = "remove_intro"

    private lateinit var binding: ListItemBinding

    /**
     * Created only while waiting on an unfinished preload, and cancelled in onDestroyView.
     */
    private var loadingAnimator: ObjectAnimator? = null
    /**
     * Stays null when the interstitial is disabled, so navigateAfterInter skips the wait and
     * navigates at once.
     */
    private var interJob: Job? = null

    companion object {
    }

    override fun useButtonScreen(): Boolean = false

    // ---- Lifecycle ------------------------------------------------------

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = ListItemBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The animator's update listener writes to binding.iconImage, so cancelling here keeps it
        // from touching a view that has been torn down.
        loadingAnimator?.cancel()
        loadingAnimator = null
    }

    // ---- Setup ----------------------------------------------------------

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackImpression()
        setupViews()
        setupNativeAd()
        setupClickListeners()
    }

    private fun setupViews() {
        binding.headerBinding.title.text = getString(R.string.app_remove_title)
        // Tapping the header title finishes the whole host activity rather than popping back to a
        // previous screen.
        binding.headerBinding.title.setOnClickListener { activity?.finish() }
        binding.headerBinding.btnDone.isVisible = false
    }

    private fun setupClickListeners() {
        binding.bodyBinding.goToSetting.setDebouncedClickListener {
            pushAction("select", "go_setting")
            navigateAfterInter(openSettings = true)
        }

        binding.bodyBinding.continueBtn.setDebouncedClickListener {
            pushAction("select", "continue_remove")
            navigateAfterInter(openSettings = false)
        }

        // Swallow clicks so they don't reach the views behind the loading overlay
        binding.loadingView.setOnClickListener { }
    }

    private fun setupNativeAd() {
        // Runs before setupClickListeners in onViewCreated, so interJob is already set by the time
        // either button can be tapped.
        preloadInterAd()

        val nativeAdType = loadNativeAdType()
        binding.bodyBinding.nativeAdFrame.apply {
            setTag(screen)
            showNativeAd(this, nativeAdType, NativeAdStyle.Default)
        }
        // The margins depend on the chosen native ad type and are applied to the same frame after
        // the ad is requested.
        nativeAdType.applyNativeMargins(binding.bodyBinding.nativeAdFrame)
    }

    /**
     * True unless both flags are set. For example, disable_inter_remove_launcher true with
     * disable_inter_setting_remove_launcher false still gives true.
     */
    private fun isInterEnabled(): Boolean =
        !AppConfig.getInstance().getBoolean("disable_inter_remove_launcher") || !AppConfig.getInstance().getBoolean("disable_inter_setting_remove_launcher")

    // ---- Inter orchestration --------------------------------------------

    private fun preloadInterAd() {
        if (!isInterEnabled()) return

        // The job loads the default interstitial for this screen, then suspends until the
        // "inter_remove_launcher" loader calls onComplete, so the job stays active until that
        // callback fires.
        interJob = lifecycleScope.launch {
            AdManagerProvider.getInstance()
                .defaultLoadInter
                .load(screen)

            suspendCoroutine<Unit> { continuation ->
                AdManagerProvider.getInstance().getLoadInter("inter_remove_launcher")
                    .addCallback(object : AdCallback2 {
                        override fun onComplete() {
                            continuation.resume(Unit)
                        }
                    })
            }
        }
    }

    private fun navigateAfterInter(openSettings: Boolean) {
        lifecycleScope.launch {
            // The remote value can only lengthen the wait: a configured 4000 gives 6000, while a
            // configured 9000 gives 9000.
            val timeoutMs = maxOf(
                AppConfig.getInstance().getLong(
                    "max_time_load_inter_remove_launcher", 6_000L
                ), 6_000L
            )
            // The overlay and spinner appear only when a preload job exists and has not completed;
            // with no job or a finished one, this block is skipped.
            interJob?.takeIf { !it.isCompleted }?.let {
                binding.loadingView.show()
                loadingAnimator = AnimatorInflater.loadAnimator(
                    activity, R.animator.rotate_infinite
                ) as ObjectAnimator
                loadingAnimator?.apply {
                    addUpdateListener { binding.iconImage.rotation = it.animatedValue as Float }
                    start()
                }
                // The join on the preload job is passed to runWithTimeout with timeoutMs as its
                // limit.
                runWithTimeout(timeoutMs, lifecycleScope) { interJob?.join() }
            }

            if (openSettings) showInterThenOpenSettings() else showInterThenContinue()
        }
    }

    // ---- Navigation -----------------------------------------------------

    /** Shows the remove-launcher interstitial, then opens UninstallFeedbackFragment. */
    private fun showInterThenContinue() {
        // Returns without navigating if the fragment is no longer attached to an activity.
        val act = activity ?: return
        AdManagerProvider.getInstance().getLoadInter("inter_remove_launcher").observe(act) {
            openUninstallFragment()
        }
    }

    private fun openUninstallFragment() {
        // commit() throws IllegalStateException once the activity has saved its state, so the
        // exception is logged instead of crashing. The back stack entry lets Back return here
        // using the last two animations.
        try {
            parentFragmentManager.beginTransaction().setCustomAnimations(
                    R.anim.anim_tab_slide_in_from_right, R.anim.anim_tab_slide_out_to_left, R.anim.anim_tab_slide_in_from_left, R.anim.anim_tab_slide_out_to_right
                ).replace(R.id.frame_container, UninstallFeedbackFragment()).addToBackStack("UninstallIntroFragment").commit()
        } catch (e: Exception) {
            Log.w("UninstallIntroFragment", "continueUninstall: ", e)
        }
    }

    /** Shows the remove-launcher interstitial, then opens SettingLauncherActivity highlighting the default launcher option. */
    private fun showInterThenOpenSettings() {
        val act = activity ?: return
        AdManagerProvider.getInstance().getLoadInter("inter_remove_launcher").observe(act) {
            openLauncherSettings(act)
        }
    }

    private fun openLauncherSettings(act: FragmentActivity) {
        val intent = Intent(act, SettingLauncherActivity::class.java)
        intent.putExtra(
            "SHOULD_HIGHLIGHT_DEFAULT_LAUNCHER", true
        )
        // CLEAR_TASK together with NEW_TASK starts the settings activity in a fresh task, and
        // finish() then closes this activity as well.
        intent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        act.startActivity(intent)
        act.finish()
    }
}
