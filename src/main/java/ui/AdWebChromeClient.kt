package ui

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import tech.jalvalor.cracklertbsdk.ShowFullScreenStatic

/** Keeps the page's console output as the screen's debugInfo, which a render timeout reports. */
class AdWebChromeClient(private val activity: ShowFullScreenStatic) : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        consoleMessage?.let { activity.debugInfo += "${it.messageLevel()}: ${it.message()}\n" }
        return true
    }
}
