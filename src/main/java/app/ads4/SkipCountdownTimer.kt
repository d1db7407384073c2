/*
 * Drives the countdown label of a full-screen ad activity and then turns it into a close control.
 * Each tick stores the remaining time on the activity and rewrites the label. Finishing sets that
 * time to zero and attaches the click handler. A click posts the dismiss-and-reward step to the
 * main thread and finishes the activity. A missing label is sent to the error log instead of
 * throwing.
 */
package app.ads4

import android.graphics.Typeface
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.View
import com.pritebex.fastlauncher.R.string as Strings
import ads.cache.ErrorReporter
import tech.jalvalor.core_sdk.CrackleReward
import tech.jalvalor.core_sdk.ads.CrackleFullScreenActivity
import tech.jalvalor.core_sdk.core.TaskExecutor

/**
 * Counts down millisInFuture milliseconds in one-second ticks, showing the seconds left. When it ends, the
 * label turns into a close button.
 */
class SkipCountdownTimer(
    val activity: CrackleFullScreenActivity,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        activity.remainingTimeMillis = millisUntilFinished
        activity.timerView?.let {
            // Integer division drops the fraction and + 1 rounds up. For example, 4500 ms gives 4
            // + 1 = 5 and 999 ms gives 0 + 1 = 1.
            val seconds = (millisUntilFinished / 1000 + 1).toInt()
            it.text = activity.getString(Strings.timerSeconds, seconds)
        } ?: run {
            ErrorReporter.reportErrorLog(
                "onTick NOT INITIALIZED",
                "onTick_EXCEPTION"
            )
        }
    }

    override fun onFinish() {
        // Zeroing the stored time lets the activity read that no countdown time is left.
        activity.remainingTimeMillis = 0
        activity.timerView?.let {
            it.text = "✕"
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            it.typeface = Typeface.DEFAULT_BOLD
            it.setOnClickListener { view ->
                onCloseClicked(activity, view)
            }
        } ?: run {
            ErrorReporter.reportErrorLog(
                "onFinish NOT INITIALIZED",
                "onFinish_EXCEPTION"
            )
        }
    }

    companion object {
        @JvmStatic
        fun onCloseClicked(
            activity: CrackleFullScreenActivity,
            view: View
        ) {
            TaskExecutor.runOnMainThread {
                dismissAndReward(activity)
            }
            // finish() is called outside the posted block, right after posting it.
            activity.finish()
        }

        fun dismissAndReward(activity: CrackleFullScreenActivity) {
            // getAndSet lets the dismiss listeners fire at most once per activity. The reward
            // listener is called on every call.
            if (!activity.isAdDismissedTriggered.getAndSet(true)) {
                CrackleFullScreenActivity.crackleAdListener?.onAdDismissed()
                CrackleFullScreenActivity.crackleNewAdListener?.onAdDismissed()
            }
            CrackleFullScreenActivity.crackleUserRewardListener?.onUserRewarded(
                CrackleReward()
            )
        }
    }
}
