/*
 * Pairs a reward amount with its display label.
 */
package tech.jalvalor.cracklertbsdk.data

data class CrackleReward(
    val amount: Int,
    val label: String
)
