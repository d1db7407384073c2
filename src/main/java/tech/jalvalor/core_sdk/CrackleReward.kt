package tech.jalvalor.core_sdk

/**
 * The reward handed to CrackleUserRewardListener; full-screen ads with no reward of their own
 * grant the default one.
 */
data class CrackleReward(val amount: Int = 1, val type: String = "crackle-reward")
