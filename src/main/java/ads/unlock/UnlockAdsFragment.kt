package ads.unlock

import ads.provider.AdManagerProvider
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import app.config2.RewardHelper
import app.config2.ThemeEvents
import app.databinding.MixedPanelBinding
import app.ui.fragment.dismissSafely
import kotlin.math.min
import com.pritebex.fastlauncher.R.dimen as DimenIds
import com.pritebex.fastlauncher.R.drawable as DrawableIds
import com.pritebex.fastlauncher.R.string as AppStrings

class UnlockAdsFragment : DialogFragment() {

    private val analyticsSource = ThemeEvents.getScreenName()

    private var onWatchAd: (() -> Unit) = {}

    lateinit var binding: MixedPanelBinding

    private fun onUnlockClicked(v: View) {
        context?.let { ThemeEvents.sendButtonClick(it,
            analyticsSource ,
            "unlock_with_ads", "unlock_with_ads") }
        // Does nothing until setOnWatchAd is called.
        onWatchAd.invoke()
    }

    private fun onCloseClicked(v: View) {
        context?.let { ThemeEvents.sendButtonClick(it,
            analyticsSource ,
            "close", "unlock_with_ads") }
        dismissSafely()
    }

    fun setOnWatchAd(onWatchAd: () -> Unit) {
        this.onWatchAd = onWatchAd
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onWatchAd is not saved, so a restored dialog would have an inert button; it closes
        // instead.
        if (savedInstanceState != null) {
            dismissSafely()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return MixedPanelBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onResume() {
        super.onResume()
        // Window sizing needs resources, so skip when not attached.
        val context = context ?: return
        val dialog = dialog
        dialog?.window?.let { window ->
            window.attributes?.apply {
                // Screen width minus both side margins, capped at the max width; e.g. 1080 - 2*48
                // = 984 with a 900 cap gives 900.
                width = min(
                    context.resources.displayMetrics.widthPixels -
                            context.resources.getDimensionPixelSize(DimenIds.dialogHorizontalMargin) * 2,
                    context.resources.getDimensionPixelSize(DimenIds.dialogMaxWidth)
                )
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.BOTTOM
                // Reassigning attributes applies the edited layout params to the window.
                window.attributes = this
            }
            // Transparent so only the inflated layout shows; the dim behind is set separately.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setDimAmount(0.5f)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let { ThemeEvents.sendOverlayShow(it,
            analyticsSource, "unlock_with_ads",
            "unlock_with_ads") }

        var maxAds = AdManagerProvider.getInstance().rewardManager.getQueueNativeManagers()
        // Remaining ads is the queue size minus watched, e.g. 5 - 2 = 3.
        var currentCountViewAds = maxAds - AdManagerProvider.getInstance().rewardManager.getWatchedCount()

        val subtitle = getString(AppStrings.unlockSubtitle)
        val title = getString(AppStrings.unlockTitle)
        val icon = DrawableIds.unlockIcon

        binding.subtitleText.setText(subtitle)
        binding.icon.setImageResource(icon)
        binding.titleText.setText(title)

        // Int.MAX_VALUE is treated as unlimited, so the remaining count is shown only for a real
        // limit.
        val watchText = if (RewardHelper.factory.isLimitEnabled() && maxAds != Int.MAX_VALUE)
            getString(AppStrings.watchAdRemaining, currentCountViewAds.toString())
        else getString(AppStrings.watchAd)

        binding.footerText.setText(watchText)
        binding.btnWatchAd.visibility = View.VISIBLE
        binding.btnWatchAd.setOnClickListener { onUnlockClicked(it) }
        binding.rightPanel.setOnClickListener { onCloseClicked(it) }
    }
}
