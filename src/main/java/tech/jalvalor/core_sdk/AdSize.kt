package tech.jalvalor.core_sdk

/**
 * The banner sizes a publisher can ask for; CrackleAdView, CrackleMediationAdView and
 * CrackleAdLoader translate each one to an ad format. Widths and heights are in dp.
 */
sealed class AdSize {
    object BANNER : AdSize() {
        class CollapsibleBanner(val position: String) : AdSize()
    }

    object LARGE : AdSize() {
        class CollapsibleLargeBanner(val position: String) : AdSize()
    }

    object RECTANGLE : AdSize()

    object LEADERBOARD : AdSize()

    class InlineAdaptive(val width: Int) : AdSize()

    class AnchoredAdaptive(val width: Int) : AdSize() {
        class CollapsibleAdaptive(val width: Int, val position: String) : AdSize()
    }

    class LargeAnchoredAdaptive(val width: Int) : AdSize() {
        class CollapsibleAdaptive(val width: Int, val position: String) : AdSize()
    }

    class CUSTOM(val width: Int, val height: Int) : AdSize()
}
