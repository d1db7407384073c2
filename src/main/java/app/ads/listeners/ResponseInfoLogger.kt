/*
 * Converts an ad response's info to text with toString and passes it, along with the context, to
 * AdManager.handleGamInteraction.
 */
package app.ads.listeners

import android.content.Context
import com.google.android.gms.ads.ResponseInfo
import tech.jalvalor.core_sdk.core.AdManager

internal object ResponseInfoLogger {
    @JvmStatic
    fun logResponseInfo(
        responseInfo: ResponseInfo,
        tag: String,
        adManager: AdManager,
        context: Context
    ) {
        val gamLog = responseInfo.toString()
        adManager.handleGamInteraction(context, gamLog)
    }
}
