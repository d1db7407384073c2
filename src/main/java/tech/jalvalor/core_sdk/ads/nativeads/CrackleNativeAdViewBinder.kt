/*
 * Builder takes the required layout resource id and optional view ids through chained setters, and
 * build copies every value into an immutable binder, so later setter calls on the same builder do
 * not change a binder already built.
 */
package tech.jalvalor.core_sdk.ads.nativeads

/**
 * The publisher's native ad layout and the ids of its asset views; -1 marks a view the layout
 * does not have.
 */
class CrackleNativeAdViewBinder private constructor(builder: Builder) {
    /**
     * The layout id is the one value the Builder constructor requires, and nothing here checks it.
     */
    val layoutResourceId: Int = builder.layoutResourceId
    val headlineTextViewId: Int = builder.headlineTextViewId
    val bodyTextViewId: Int = builder.bodyTextViewId
    val advertiserTextViewId: Int = builder.advertiserTextViewId
    val iconImageViewId: Int = builder.iconImageViewId
    val callToActionButtonId: Int = builder.callToActionButtonId
    val starRatingContentViewGroupId: Int = builder.starRatingContentViewGroupId
    val mediaContentViewGroupId: Int = builder.mediaContentViewGroupId
    val optionsContentViewGroupId: Int = builder.optionsContentViewGroupId

    /**
     * The binder's constructor is private, so a binder can only come from this Builder's build().
     */
    class Builder(internal val layoutResourceId: Int) {
        /**
         * An id whose setter is never called keeps -1 after build.
         */
        internal var headlineTextViewId = -1
        internal var bodyTextViewId = -1
        internal var advertiserTextViewId = -1
        internal var iconImageViewId = -1
        internal var callToActionButtonId = -1
        internal var starRatingContentViewGroupId = -1
        internal var mediaContentViewGroupId = -1
        internal var optionsContentViewGroupId = -1

        /**
         * Each setter returns this builder through apply so calls chain, and the last call wins:
         * setHeadlineTextViewId(5).setHeadlineTextViewId(7) yields 7.
         */
        fun setHeadlineTextViewId(id: Int) = apply { headlineTextViewId = id }
        fun setBodyTextViewId(id: Int) = apply { bodyTextViewId = id }
        fun setAdvertiserTextViewId(id: Int) = apply { advertiserTextViewId = id }
        fun setIconImageViewId(id: Int) = apply { iconImageViewId = id }
        fun setCallToActionButtonId(id: Int) = apply { callToActionButtonId = id }
        fun setStarRatingContentViewGroupId(id: Int) = apply { starRatingContentViewGroupId = id }
        fun setMediaContentViewGroupId(id: Int) = apply { mediaContentViewGroupId = id }
        fun setOptionsContentViewGroupId(id: Int) = apply { optionsContentViewGroupId = id }

        /**
         * Each call makes a new binder from the builder's current ids, so one builder can build
         * more than once.
         */
        fun build() = CrackleNativeAdViewBinder(this)
    }
}
