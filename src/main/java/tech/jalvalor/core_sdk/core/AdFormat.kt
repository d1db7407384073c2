package tech.jalvalor.core_sdk.core

/**
 * An ad format; `a` is its name in the server's ad unit config (AdUnitInfo.a). Banner (B…) and
 * unified (U…) formats carry their size: `p` a collapsible position ("" when not collapsible),
 * `w`/`h` a width/height in dp, `t` the adaptive kind ("inline", "anchored", "large_anchored").
 */
sealed class AdFormat(val a: String) {
    val type: String get() = a

    object I : AdFormat("Interstitial")
    object R : AdFormat("Rewarded")
    object RI : AdFormat("Rewarded Interstitial")
    object AO : AdFormat("App Open")
    object N : AdFormat("Native")
    object FSN : AdFormat("Full Screen Native")

    data class B(val p: String = "") : AdFormat("Banner")
    data class LB(val p: String = "") : AdFormat("Large Banner")
    object RB : AdFormat("Rectangle Banner")
    object LeB : AdFormat("Leaderboard Banner")
    data class AB(val w: Int, val t: String, val p: String = "") : AdFormat("Adaptive Banner")
    data class CB(val w: Int, val h: Int) : AdFormat("Custom Banner")

    data class U(val p: String = "") : AdFormat("Unified")
    data class LU(val p: String = "") : AdFormat("Large Unified")
    object RU : AdFormat("Rectangle Unified")
    object LeU : AdFormat("Leaderboard Unified")
    data class AU(val w: Int, val t: String, val p: String = "") : AdFormat("Adaptive Unified")
    data class CU(val w: Int, val h: Int) : AdFormat("Custom Unified")
}
