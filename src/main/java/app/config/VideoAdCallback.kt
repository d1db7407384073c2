/*
 * Events of one full-screen video ad, from display and impression through quartiles, mute, pause,
 * clicks and end cards to skip, close or error.
 */
package app.config

/** Events of a full-screen VAST video, as ShowFullScreenVideo's page bridge reports them. */
interface VideoAdCallback {
    fun onAdDisplayed()
    fun onAdImpression()
    fun onAdViewabilityGenerated()
    fun onStart(pWidth: String, pHeight: String, iconVis: String, muted: Boolean)
    fun onProgress(duration: Int)
    fun onFirstQuartile()
    fun onMidpoint()
    fun onThirdQuartile()
    fun onCompleteVideo()
    fun onMute()
    fun onUnmute()
    fun onPause()
    fun onResume()
    fun onClick(endCardIndex: Int, posX: Int, posY: Int)
    fun onEndCardChanged(index: Int)
    fun onPrivacyIconClick()
    fun onSkipClick()
    fun onSkipped()
    fun onClose(msg: String)
    /**
     * The video page classes report their failures with code 900.
     */
    fun onError(errorCode: Int, errMsg: String)
}
