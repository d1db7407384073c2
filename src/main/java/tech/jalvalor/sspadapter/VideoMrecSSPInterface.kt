package tech.jalvalor.sspadapter

import android.content.Context
import tech.jalvalor.core_sdk.core.AdFormat

/**
 * Load results reach callers only through the listener given to loadVideo.
 */
interface VideoMrecSSPInterface {
    val name: String
    /**
     * Callers learn init has finished only through onComplete, since nothing is returned.
     */
    fun init(context: Context, onComplete: () -> Unit)
    // Load ad for the given [adUnitId]
    fun loadVideo(
        context: Context,
        adUnitId: String,
        adFormat: AdFormat,
        mrecSSPListener: VideoMrecSSPListener
    )
    // Destroy method for a given ad
    fun destroyVideo(any: Any)
}
