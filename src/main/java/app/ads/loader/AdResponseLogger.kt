package app.ads.loader

import android.content.Context
import com.google.android.gms.ads.ResponseInfo
import kotlin.jvm.internal.Intrinsics
import tech.jalvalor.core_sdk.core.AdManager

object AdResponseLogger {

    @JvmStatic
    fun logResponseInfo(responseInfo: ResponseInfo, message: String, adManagerSsp: AdManager, context: Context) {
        responseInfo.toString().let {
            // message is the text reported if the value turns out to be null
            Intrinsics.checkNotNullExpressionValue(it, message)
            // Reached only after the check passes, so handleGamInteraction always gets a non-null
            // string.
            adManagerSsp.handleGamInteraction(context, it)
        }
    }
}
