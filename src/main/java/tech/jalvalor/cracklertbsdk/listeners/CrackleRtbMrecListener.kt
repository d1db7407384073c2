package tech.jalvalor.cracklertbsdk.listeners

/**
 * Events of an RTB video MREC, including its playback quartiles and viewability.
 */
interface CrackleRtbMrecListener {
    fun onAdClicked()
    fun onAdDisplayed()
    fun onAdFailedToDisplay(errMsg: String)
    fun onAdFirstQuartileGenerated()
    fun onAdSecondQuartileGenerated()
    fun onAdThirdQuartileGenerated()
    fun onAdFourthQuartileGenerated()
    fun onAdImpression()
    fun onAdLoadFailed()
    fun onAdLoadSucceeded()
    fun onAdViewabilityGenerated()
}
