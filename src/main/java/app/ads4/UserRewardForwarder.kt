/*
 * Wraps a nullable reward listener and hands each reward to TaskExecutor.runOnMainThread, which
 * calls deliverReward.
 */
package app.ads4

import tech.jalvalor.core_sdk.CrackleReward
import tech.jalvalor.core_sdk.core.TaskExecutor
import tech.jalvalor.core_sdk.listener.CrackleUserRewardListener

/**
 * Forwards a user reward to the wrapped listener on the main thread.
 */
internal class UserRewardForwarder(private val listener: CrackleUserRewardListener?) : CrackleUserRewardListener {
    companion object {
        fun deliverReward(listener: CrackleUserRewardListener?, reward: CrackleReward) {
            // With a null listener the reward is dropped and nothing is thrown.
            listener?.onUserRewarded(reward)
        }
    }

    override fun onUserRewarded(crackleReward: CrackleReward) {
        // The listener and reward are captured in the posted block, so delivery happens whenever
        // TaskExecutor runs it.
        TaskExecutor.runOnMainThread { deliverReward(listener, crackleReward) }
    }
}
