/*
 * Shows a bottom-anchored, dimmed dialog that offers to unlock content by watching a rewarded ad.
 * The companion's show method reuses or creates the instance, stores the unlock callback and shows
 * it. When the view is created, the dialog logs a popup view and builds its label from the reward
 * manager's cap and count. It then wires the unlock and close buttons, and each button logs a
 * click before dismissing. The callback is cleared on both dismiss and destroy, so it can fire at
 * most once per show.
 */
package app.theme.dialog

import app.wallpaper.util.queueNativeManagers
import app.wallpaper.util.rewardCount
import app.wallpaper.util.getHelper
import ads.provider.AdManagerProvider
import app.analytics3.ScreenTracker
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.lanrivio.ralvetra.view.showDialogSafely
import app.config2.RewardHelper
import app.config2.ThemeEvents
import app.databinding.LinearFontBinding
import com.pritebex.fastlauncher.R.string as AppStrings
import com.pritebex.fastlauncher.R.dimen as DimenIds

class UnlockWithAdsDialog : DialogFragment(), ScreenTracker {

    private lateinit var binding: LinearFontBinding
    private var onFreeWithAd: () -> Unit = { }
    /**
     * Read once when the instance is built, so a reused dialog keeps the screen name from its
     * first creation.
     */
    private val source = ThemeEvents.getScreenName()

    override fun getScreen(): String {
        return "theme_apply_dialog"
    }

    /**
     * The callback is not saved with the state, so a recreated dialog would have nothing to call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog recreated from saved state is closed right away
        if (savedInstanceState != null) {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LinearFontBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the callback drops the lambda and its captured references.
        onFreeWithAd = { }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clearing it here means a later stray click or reuse cannot re-run the previous unlock
        // action.
        onFreeWithAd = { }
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let {
            ThemeEvents.sendPopupView(
                context = it,
                screen = source,
                id = "unlock_with_ads",
                message = "unlock_with_ads"
            )
        }
        // Width is the screen width times the fractional dimen, for example 1080 px × 0.9 = 972
        // px.
        dialog?.window?.let { window ->
            val width = TypedValue().let { value ->
                resources.getValue(DimenIds.DIALOG_WIDTH, value, true)
                (Resources.getSystem().displayMetrics.widthPixels * value.float).toInt()
            }
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setDimAmount(0.5f)
            window.setGravity(Gravity.BOTTOM)
        }
        setupViews()
    }

    private fun setupViews() {
        // The reward cap is read from the shared reward manager; Int.MAX_VALUE selects the default
        // label below.
        val maxHappyMoment =
            AdManagerProvider.getInstance().rewardManager.queueNativeManagers
        // Example: cap 5 and 2 rewards already counted gives 3 remaining.
        val remaining =
            maxHappyMoment - AdManagerProvider.getInstance().rewardManager.rewardCount

        // The count string is used only when the cap is finite and the max-reward check for this
        // screen is on; otherwise the default unlock text is shown.
        binding.secondText.text =
            if (maxHappyMoment != Int.MAX_VALUE && RewardHelper.getHelper(getScreen())
                    .isCheckMaxRewardOn()
            ) {
                getString(AppStrings.unlockRemaining, remaining)
            } else {
                getString(AppStrings.unlockDefault)
            }
        binding.secondLayout.setOnClickListener {
            onUnlockClicked(it)
        }
        binding.innerLayout.setOnClickListener {
            onCloseClicked(it)
        }
    }

    private fun onUnlockClicked(view: View) {
        context?.let {
            ThemeEvents.sendButtonClick(
                context = it,
                screen = source,
                id = "unlock_with_ads",
                message = "unlock_with_ads"
            )
        }
        // The callback runs before dismiss because onDismiss replaces it with an empty lambda.
        onFreeWithAd()
        dismiss()
    }

    private fun onCloseClicked(view: View) {
        context?.let {
            ThemeEvents.sendButtonClick(
                context = it,
                screen = source,
                id = "close",
                message = "unlock_with_ads"
            )
        }
        dismiss()
    }

    fun setOnFreeWithAd(onFreeWithAd: () -> Unit) {
        this.onFreeWithAd = onFreeWithAd
    }

    companion object Factory {

        fun show(fragmentManager: FragmentManager, onFreeWithAd: () -> Unit): UnlockWithAdsDialog {
            // The tag is the same one the notification dialog uses; the safe cast falls back to a
            // new instance when that tag holds the other dialog type.
            val themeSelectDialog =
                fragmentManager.findFragmentByTag("ThemeApplyDialog") as? UnlockWithAdsDialog
                    ?: UnlockWithAdsDialog()
            themeSelectDialog.setOnFreeWithAd(onFreeWithAd)
            // An already visible dialog is not shown again, but it still receives the new
            // callback.
            if (themeSelectDialog.isHidden || !themeSelectDialog.isVisible) {
                themeSelectDialog.showDialogSafely(fragmentManager, "ThemeApplyDialog")
            }
            return themeSelectDialog
        }

    }

}
