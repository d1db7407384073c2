package app.reward

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pritebex.fastlauncher.R

/** Views of layout apply_with_reward: the message and the reward and close buttons. */
class ApplyWithRewardBinding private constructor(
    val root: View,
    val messageText: TextView,
    val rewardButton: View,
    val closeButton: View,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ApplyWithRewardBinding {
            val root = inflater.inflate(R.layout.apply_with_reward, parent, attachToParent)
            return ApplyWithRewardBinding(
                root, root.requireViewById<TextView>(R.id.messageText), root.requireViewById<View>(R.id.rewardButton),
                root.requireViewById<View>(R.id.closeButton)
            )
        }
    }
}
