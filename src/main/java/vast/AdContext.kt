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
        }
    }
}
