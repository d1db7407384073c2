/*
 * Shows the uninstall feedback screen, which has a header with back and done buttons, a group of
 * radio options and an optional native ad. onViewCreated records the impression, then wires back
 * navigation, the ad, option styling and the done button, in that order. Picking an option reveals
 * the done button and stores that option's position. Pressing done logs the choice, if there is
 * one, and a click action, then moves to UninstallFinalFragment with custom animations. Back pops
 * the activity's fragment back stack.
 */
package app.uninstall

import ads.nativecache.NativeCacheType as AdStyle
import ads.provider.AppConfig
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentTransaction
import app.ads.callback.BaseFragment
import app.analytics3.ScreenTracker
import app.ui.AnimationsUtils
import app.ui.binding.RadioOptionsBinding
import app.ui.setDebouncedClickListener
import com.pritebex.fastlauncher.R

class UninstallFeedbackFragment : BaseFragment(), ScreenTracker {

    override fun getScreen(): String = "remove_feedback"

    companion object
    /**
     * Holds the child position of the checked radio inside optionGroup, with -1 meaning nothing
     * has been picked; onNextClicked sends the select action only when this is not -1.
     */
    private var selectedOption = -1
    private lateinit var binding: RadioOptionsBinding

    override fun isAdsBlocked(): Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = RadioOptionsBinding.inflate(inflater, container, false)
        val root = binding.root
        // Pads the root by the top and side system bar insets and keeps the bottom padding at 0,
        // then consumes the insets so child views receive none.
        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.root.setPadding(systemBars.left, systemBars.top, systemBars.right, 0)
            WindowInsetsCompat.CONSUMED
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackImpression()

        setupBackButton()
        loadNativeAd()
        setupRadioButtons()
        setupSubmitButton()
    }

    private fun setupBackButton() {
        binding.headerBinding.backButton.setText(getString(R.string.remove_launcher_suggestion_header))
        binding.headerBinding.backButton.setOnClickListener { onBackClicked(it) }
    }

    private fun onBackClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        try {
            activity
                ?.supportFragmentManager
                ?.popBackStack()
        } catch (e: Exception) {
            Log.w("UninstallFeedbackFrag", "actionBack: ", e)
        }
    }

    private fun setupSubmitButton() {
        val submitBtn = binding.headerBinding.btnDone

        // The done button stays hidden until an option is checked; INVISIBLE keeps its layout
        // space, so the header does not shift when the button appears.
        submitBtn.visibility = View.INVISIBLE

        // A cleared group reports NO_ID; returning early keeps the last stored selection and
        // leaves the button visible.
        binding.optionGroup.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == View.NO_ID) return@setOnCheckedChangeListener

            AnimationsUtils.show(submitBtn)
            // Stores the view's position, not its id, so checking the third child gives 2, which
            // is logged as feedback_2.
            selectedOption = binding.optionGroup.indexOfChild(
                binding.optionGroup.findViewById<RadioButton>(checkedId)
            )
        }

        submitBtn.setDebouncedClickListener { onNextClicked(it) }
    }

    private fun onNextClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        if (selectedOption != -1) {
            pushAction("select", "feedback_$selectedOption")
        }
        pushAction("click", "next_remove")
        proceedToRemove()
    }

    private fun proceedToRemove() {
        goToFinalStep()
    }

    private fun goToFinalStep() {
        try {
            // If the transaction throws, the error is only logged and the user stays on this
            // screen.
            navigate(
                UninstallFinalFragment(),
                applyNavOptions = { applyNavOptions(this) }
            )
        } catch (ex: Exception) {
            Log.w("UninstallFeedbackFrag", "goToFinalStepUninstall: ", ex)
        }
    }


    private fun loadNativeAd() {
        val config = AppConfig.getInstance()
        // A remote flag can turn the ad off for this screen; the frame is then left empty and its
        // margins are not changed.
        if (config.getBoolean("disable_native_ads_remove_feedback_launcher")) return

        val type = loadNativeAdType()
        val holder = binding.adFrame
        // Tags the ad frame with the screen value before the frame is passed to showNativeAd.
        holder.tag = screen

        showNativeAd(
            holder,
            type,
            AdStyle.NativeAdStyle
        )

        // Margins are applied after the ad request and use the same type that was passed to it.
        type.applyNativeMargins(binding.adFrame)
    }


    private fun setupRadioButtons() {
        styleOption(binding.rbOption1)
        styleOption(binding.rbOption2)
        styleOption(binding.rbOption3)
        styleOption(binding.rbOption4)
        styleOption(binding.rbOption5)
    }

    private fun styleOption(radio: RadioButton) {
    }


    /**
     * Passed to navigate as its transaction callback, this supplies the enter, exit, pop-enter and
     * pop-exit animations for the move to the final step.
     */
    private fun applyNavOptions(builder: FragmentTransaction): FragmentTransaction {
        return builder
            .setCustomAnimations(
                R.anim.fragment_route_enter,
                R.anim.fragment_route_exit,
                R.anim.fragment_route_pop_enter,
                R.anim.fragment_route_pop_exit
            )
    }
}
