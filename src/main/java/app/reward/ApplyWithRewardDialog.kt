/*
 * Shows a bottom sheet that offers to unlock something by watching a reward ad, with a message
 * built from the reward manager's total and shown counts. Callers go through show(), which reuses
 * any fragment already added under its tag, hands it the reward and purchase lambdas, and shows it
 * when it is not visible. Tapping the reward button runs the reward lambda, and both buttons send
 * a click event and then dismiss. Once the view is laid out, onStart sizes the sheet, while
 * dismiss and destroy swap the caller's lambdas for empty ones.
 */
package app.reward

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import app.analytics3.ScreenTracker
import app.config2.RewardHelper
import app.config2.ThemeEvents
import app.fragment.showDialogSafely
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ads.provider.AdManagerProvider
import com.pritebex.fastlauncher.R.dimen as DimenIds
import com.pritebex.fastlauncher.R.string as AppStrings
import com.pritebex.fastlauncher.R.style as ThemeIds

class ApplyWithRewardDialog : BottomSheetDialogFragment(), ScreenTracker {
    private lateinit var binding: ApplyWithRewardBinding
    /**
     * These empty defaults mean a click before show() runs nothing; show() replaces them.
     */
    private var startReward: () -> Unit = ::onRewardDefault
    private var purchaseCallback: () -> Unit = ::onPurchaseDefault
    /**
     * Read once, when the instance is built, and used as the screen name for every event this
     * dialog sends.
     */
    private val analyticsScreen: String = ThemeEvents.getScreenName()
    override fun getScreen(): String = "reward_dialog"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation from saved state, startReward and purchaseCallback hold only the no-op
        // defaults, because show() set them on another instance. This path dismisses at once and never
        // applies the style.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        } else {
            setStyle(STYLE_NORMAL, ThemeIds.rewardDialogTheme)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = ApplyWithRewardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            ThemeEvents.sendOverlayShow(it, analyticsScreen, "unlock_with_ads", "apply")
        }
        val rewardsCount = AdManagerProvider.getInstance().rewardManager.getTotalCount()
        // For example, a total of 5 and a shown count of 2 give 3; the value is used only in the
        // remaining-count message.
        val remainingCount =
            rewardsCount - AdManagerProvider.getInstance().rewardManager.getShownCount()

        binding.messageText.text =
            if (rewardsCount != Int.MAX_VALUE && RewardHelper.forScreen(screen).isCheckMaxRewardOn()) {
                getString(
                    AppStrings.remainingRewardsMessage, remainingCount
                )
            } else {
                getString(AppStrings.rewardMessage)
            }
        binding.rewardButton.setOnClickListener { v ->
            context?.let {
                ThemeEvents.sendButtonClick(
                    it, analyticsScreen, "unlock_with_ads", "unlock_with_ads"
                )
            }
            // Analytics is sent first, then the caller's reward action runs, then dismisses the sheet.
            startReward()
            dismissAllowingStateLoss()
        }
        binding.closeButton.setOnClickListener { v ->
            context?.let {
                ThemeEvents.sendButtonClick(
                    it, analyticsScreen, "close", "unlock_with_ads"
                )
            }
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Posted so it runs after the sheet is laid out, when the view's measured height is known.
        // A missing parent, params or behavior leaves the layout as it is.
        view?.post {
            try {
                val parentView = view?.parent as? View ?: return@post
                val layoutParam = parentView.layoutParams as? CoordinatorLayout.LayoutParams ?: return@post
                val marginHorizontal =
                    context?.resources?.getDimensionPixelSize(DimenIds.dialogHorizontalMargin) ?: 0
                val maxHeight: Int = (this.view?.measuredHeight) ?: 0
                layoutParam.setMarginStart(marginHorizontal)
                layoutParam.setMarginEnd(marginHorizontal)
                val bottomSheetBehavior = layoutParam.behavior as? BottomSheetBehavior<*>
                    ?: return@post
                // A peek height equal to the content's measured height makes the collapsed sheet
                // show the whole dialog; a null view gives 0.
                bottomSheetBehavior.setPeekHeight(maxHeight)
                // Setting the params back makes the new margins take effect in the next layout.
                parentView.layoutParams = layoutParam
            } catch (e: Exception) {
                Log.e("ApplyWithRewardDialog", "onStart: ", e)
            }
        }
    }

    private fun onRewardDefault() {

    }

    private fun onPurchaseDefault() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the caller's lambdas so this instance keeps no reference to them once destroyed.
        purchaseCallback = ::onDestroyPurchase
        startReward = ::onDestroyReward
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // After dismissal, a late reward click runs nothing; show() sets the lambda again when
        // this instance is reused.
        startReward = ::onDismissReward
    }

    private fun onDismissReward() {

    }

    private fun onDestroyReward() {

    }

    private fun onDestroyPurchase() {

    }

    companion object {
        fun show(
            manager: FragmentManager,
            startReward: () -> Unit,
            onPurchaseSuccess: () -> Unit
        ): ApplyWithRewardDialog {
            // Reusing the tagged fragment keeps a single dialog in the manager, and its lambdas
            // are replaced with the new ones.
            val previouslyAddedDialog = manager.findFragmentByTag("ApplyWithRewardDialog")
                as? ApplyWithRewardDialog
            val dialog = previouslyAddedDialog ?: ApplyWithRewardDialog()
            dialog.setStartReward(startReward)
            dialog.purchaseCallback = onPurchaseSuccess
            // Shows only when the reused or new dialog is not on screen, so a second call while it
            // is visible just updates the lambdas.
            if (dialog.isHidden || !dialog.isVisible) {
                dialog.showDialogSafely(
                    manager, "ApplyWithRewardDialog"
                )
            }
            return dialog
        }

    }

    fun setStartReward(startReward: () -> Unit) {
        this.startReward = startReward
    }
}
