package app.config

import tech.jalvalor.cracklertbsdk.vast.ShowFullScreenVideo

/**
 * Given the end-card page, shows it in the video page's WebView after the video; without the page
 * the ad closes.
 */
class GlideRequestUtils(private val video: ShowFullScreenVideo) : (String?) -> Unit {
    override fun invoke(html: String?) {
        try {
            if (html == null) {
                ShowFullScreenVideo.callback?.onClose("")
                video.finish()
                return
            }
            video.endCardShown.set(true)
            video.webView?.loadDataWithBaseURL(
                "file:///android_asset/", html.replace("PRIVACY_IMG", video.privacyImage()), "text/html", "UTF-8", null
            )
        } catch (_: Throwable) {
            ShowFullScreenVideo.callback?.onClose("")
            video.finish()
        }
    }
}
