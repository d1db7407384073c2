package tech.jalvalor.cracklertbsdk

/**
 * Banner ad sizes.
 *
 * Pass one of the predefined sizes, or use [AdSize.CUSTOM] for a non-standard size.
 *
 * @param width  Ad width.
 * @param height Ad height.
 */
sealed class AdSize(open val width: Int, open val height: Int) {
    /** 320×50 banner. */
    object BANNER : AdSize(320, 50)

    /** 320×100 banner. */
    object LARGE : AdSize(320, 100)

    /** 300×250 medium rectangle. */
    object RECTANGLE : AdSize(300, 250)

    /** 728×90 leaderboard. */
    object LEADERBOARD : AdSize(728, 90)

    /** Custom size for non-standard banner dimensions. */
    class CUSTOM(override val width: Int, override val height: Int) : AdSize(width, height)
}
