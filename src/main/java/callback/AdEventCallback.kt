package callback

/** Events of a full-screen static (HTML) ad, as ShowFullScreenStatic reports them. */
interface AdEventCallback {
    fun onAdClosed()
    fun onError(errorCode: Int, errMsg: String)
    fun onAdClicked()
    fun onAdDisplayed()
    fun onAdViewabilityGenerated()
}
