package ad.webview

import android.content.Context
import android.view.Gravity
import android.webkit.WebView
import android.widget.LinearLayout
import tech.jalvalor.core_sdk.core.TaskExecutor

/**
 * Factory for creating and loading ad WebViews from script tags.
 */
internal class AdWebViewFactory(private val context: Context) {

  /**
   * Create a WebView configured for the given ad [config], loading content asynchronously.
   *
   * The returned WebView is centered in its layout and will load HTML after rendering settings
   * and JavaScript interfaces are applied. Content loading is deferred to the main thread
   * via [TaskExecutor.runOnMainThread].
   *
   * @param config the AdConfig containing the parsed rp_ params
   * @param listener a listener for ad events
   * @return the WebView instance, or null if creation fails immediately
   */
  fun create(
    config: AdConfig,
    listener: AdEventListener
  ): WebView? {
    return runCatching {
      val webView = WebView(context).apply {
        layoutParams = LinearLayout.LayoutParams(
          DimensionUtils.toPx(config.width, context),
          DimensionUtils.toPx(config.height, context)
        ).apply {
          gravity = Gravity.CENTER
        }
      }
      val handler = AdWebBridge(webView, listener).apply {
        this.config = config
      }

      AdWebViewConfigurer(webView.context, handler).configure(webView)
      prepareAndLoad(webView, config, listener)
      webView
    }.getOrElse {
      listener.onEvent(AdEvent.AdFailed(reason = "Failed to create WebView"))
      null
    }
  }

  /**
   * Create a WebView by parsing the given script tag string.
   *
   * @param scriptTag raw HTML/JS script text including rp_ fields
   * @param listener  callback invoked on load success or failure
   * @param baseUrl   optional base URL for loadDataWithBaseURL (origin)
   * @param magniteScriptUrl optional script URL stored in the parsed config
   */
  fun fromScriptTag(
    scriptTag: String,
    listener: AdEventListener,
    baseUrl: String? = null,
    magniteScriptUrl: String? = null
  ): WebView? {
    val config = runCatching {
      ScriptTagParser.parse(scriptTag)
        .copy(baseUrl = baseUrl)
        .copy(magniteScriptUrl = magniteScriptUrl)
    }.getOrElse { e ->
      listener.onEvent(AdEvent.AdFailed(reason = "Failed to parse script tag: ${e.message}"))
      return null
    }

    if (config.adType != AdType.JSONP) {
      listener.onEvent(AdEvent.AdFailed(reason = "Only JSONP ad type is supported. Got: ${config.adType.value}"))
      return null
    }

    return create(config, listener)
  }

  private fun prepareAndLoad(webView: WebView, config: AdConfig, listener: AdEventListener) {
    val htmlData = AdHtmlBuilder(config).buildDocument()
    val baseUrl = config.baseUrl?.takeIf { it.isNotBlank() } ?: ""
    TaskExecutor.runOnMainThread {
      loadContent(webView, baseUrl, htmlData, listener)
    }
  }

  companion object {
    /**
     * Load prepared HTML content into the WebView, handling loading errors.
     */
    private fun loadContent(
      webView: WebView,
      baseUrl: String,
      html: String,
      listener: AdEventListener
    ) {
      runCatching {
        webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null)
      }.getOrElse {
        webView.destroy()
        listener.onEvent(AdEvent.AdFailed(reason = "Failed to load ad content"))
      }
    }
  }
}
