/*
 * Runs as a callback once the OM SDK script is fetched. It turns the ad's verification script URLs
 * into OMID resources and stores the session configuration and context on the ShowFullScreenVideo
 * page. If setup fails, both are set to null.
 */
package app.config

import com.iab.omid.library.crackletech.adsession.AdSessionConfiguration
import com.iab.omid.library.crackletech.adsession.AdSessionContext
import com.iab.omid.library.crackletech.adsession.CreativeType
import com.iab.omid.library.crackletech.adsession.ImpressionType
import com.iab.omid.library.crackletech.adsession.Owner
import com.iab.omid.library.crackletech.adsession.VerificationScriptResource
import java.net.URL
import tech.jalvalor.cracklertbsdk.vast.ShowFullScreenVideo

/**
 * Given the OM SDK script, builds the video page's OMID session config and context from the ad's
 * verification scripts (vendor key and parameters at the same index as each script URL); the
 * session itself starts when the page has loaded (VideoWebViewClient).
 */
class EmptyStateBinding(
    private val video: ShowFullScreenVideo,
    private val jsList: List<String>,
    private val vendorList: List<String>,
    private val paramsList: List<String>,
    private val videoUrl: String
) : (String?) -> Unit {
    override fun invoke(omidScript: String?) {
        try {
            if (omidScript == null) return
            // Each script takes the vendor and parameters at its own index. When either is missing
            // or blank, the resource is made without parameters. A script whose URL or resource
            // creation throws is dropped.
            val resources = jsList.mapIndexedNotNull { i, js ->
                try {
                    val vendor = vendorList.getOrNull(i)
                    val params = paramsList.getOrNull(i)
                    if (!vendor.isNullOrBlank() && !params.isNullOrBlank()) {
                        VerificationScriptResource.createVerificationScriptResourceWithParameters(vendor, URL(js), params)
                    } else {
                        VerificationScriptResource.createVerificationScriptResourceWithoutParameters(URL(js))
                    }
                } catch (_: Throwable) {
                    null
                }
            }
            // Video creative with one-pixel impressions, and native code owns both impression and
            // media events.
            video.adSessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(
                CreativeType.VIDEO, ImpressionType.ONE_PIXEL, Owner.NATIVE, Owner.NATIVE, false
            )
            video.adSessionContext = AdSessionContext.createNativeAdSessionContext(video.partner, omidScript, resources, videoUrl, null)
        } catch (e: Throwable) {
            // Nulling both makes the client's startOmidSession return early, so the ad plays with
            // no OMID session.
            video.debugLog += "\nOMID setup failed - ${e.message} "
            video.adSessionConfiguration = null
            video.adSessionContext = null
        }
    }
}
