package vast

/** Values for the VAST macros of tracking and error URLs (see MacroReplacer.buildMacroValues). */
class AdContext {
    var transactionId: String? = null
    var placementType: Int? = null
    var playerState: String? = null
    var playerSize: String? = null
    var assetUri: String? = null
    var clickPos: String? = null
    var errorCode: Int? = null
    var reason: Int? = null
    /** The creative's universal ad ids, "registry value" joined by commas. */
    var adParameters: String? = null

    // The ad classes fill the same macro values under their own names: the interstitial (icon
    // layout names), the rewarded ad (offsets) and the MREC video (player names).
    var unsetErrorCode: String? by ::transactionId
    var horizontalAlign: String? by ::transactionId
    var defaultPosition: String? by ::transactionId
    var retryLimit: Int? by ::placementType
    var iconPosition: Int? by ::placementType
    var adIndex: Int? by ::placementType
    var offsetA: String? by ::playerSize
    var iconWidth: String? by ::playerSize
    var videoDimensions: String? by ::playerSize
    var offsetB: String? by ::playerState
    var iconHeight: String? by ::playerState
    var muteState: String? by ::playerState
    var playerMode: String? by ::playerState
    var offsetC: String? by ::clickPos
    var iconPadding: String? by ::clickPos
    var clickCoordinates: String? by ::clickPos
    var clickPosition: String? by ::clickPos
    var videoUrl: String? by ::assetUri
    var mediaUrl: String? by ::assetUri

    companion object {
        /** A copy of context with [ERRORCODE] set to errorCode. */
        @JvmStatic
        fun withErrorCode(context: AdContext, errorCode: Int): AdContext = AdContext().also {
            it.transactionId = context.transactionId
            it.placementType = context.placementType
            it.playerState = context.playerState
            it.playerSize = context.playerSize
            it.assetUri = context.assetUri
            it.clickPos = context.clickPos
            it.errorCode = errorCode
            it.reason = context.reason
            it.adParameters = context.adParameters
        }
    }
}
