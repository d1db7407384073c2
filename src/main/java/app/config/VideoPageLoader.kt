package app.config

import tech.jalvalor.cracklertbsdk.vast.ShowFullScreenVideo

/**
 * Given the player page (name), loads it into the video page's WebView with the video (the
 * downloaded copy when there is one), its MIME type, the privacy icon and the skip offset filled in.
 */
class VideoPageLoader(
    private val name: String,
    private val video: ShowFullScreenVideo,
    private val format: String,
    private val url: String
) : (String?) -> Unit {
    override fun invoke(html: String?) {
        try {
            if (html == null) {
                ShowFullScreenVideo.callback?.onError(900, "Player page $name not found ${video.debugLog}")
                video.finish()
                return
            }
            val page = html.replace("URL_PLACEHOLDER", video.localVideoUrl.ifEmpty { url })
                .replace("VIDEO_TYPE", format)
                .replace("PRIVACY_IMG", video.privacyImage())
                .replace("SKIP_OFFSET", video.offsetTime.toString())
            video.webView?.loadDataWithBaseURL("file:///android_asset/", page, "text/html", "UTF-8", null)
        } catch (e: Throwable) {
            ShowFullScreenVideo.callback?.onError(900, "${e.message}\n${e.stackTrace.joinToString("\n")}")
            video.finish()
        }
    }
}

/** The privacy icon: the downloaded copy, else the ad's icon, else the bundled one. */
internal fun ShowFullScreenVideo.privacyImage(): String =
    localIconUrl.ifEmpty { iconStaticUrl }.ifEmpty { "file:///android_asset/crackle_privacy.png" }
