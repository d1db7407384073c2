package vast

/** VAST 4 tracking event names, as VastParser maps them. */
enum class TrackingEventType {
    CREATIVE_VIEW, START, FIRST_QUARTILE, MIDPOINT, THIRD_QUARTILE, COMPLETE, MUTE, UNMUTE, PAUSE,
    RESUME, REWIND, SKIP, PLAYER_EXPAND, PLAYER_COLLAPSE, ACCEPT_INVITATION, CLOSE, CLOSE_LINEAR,
    PROGRESS, OTHER_AD_INTERACTION, ERROR, LOADED, INTERACTIVE_START, VERIFICATION_NOT_EXECUTED
}

/** The Ad element's adType attribute. */
enum class AdType { VIDEO, AUDIO, HYBRID }

/** MediaFile/Mezzanine delivery attribute. */
enum class Delivery { PROGRESSIVE, STREAMING }

/** Pricing model attribute. */
enum class PricingModel { CPM, CPC, CPE, CPV }

/** CompanionAds required attribute. */
enum class CompanionRequired { ALL, ANY, NONE }

/** Companion renderingMode attribute. */
enum class CompanionRenderingMode { DEFAULT, END_CARD, CONCURRENT }
