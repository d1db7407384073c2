package app.decoration2

/**
 * How [GridSpacingItemDecoration] evens out a native item whose top margin is larger than its
 * bottom margin: not at all, by a fixed bottom margin, or by a bottom offset that matches the top.
 */
sealed class BalanceNativePadding {
    object Default : BalanceNativePadding()

    class Fixed(private val padding: Int) : BalanceNativePadding() {
        fun value(): Int = padding
    }

    class Proportional(private val padding: Int) : BalanceNativePadding() {
        fun value(): Int = padding
    }
}
