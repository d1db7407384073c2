package decoration

import app.decoration2.BalanceNativePadding

/** The spacing of a grid's native-ad rows. */
object EdgeSpacing {
    /** Native rows keep the grid's own spacing. */
    fun BalanceNativePadding(): BalanceNativePadding = BalanceNativePadding.Default
}
