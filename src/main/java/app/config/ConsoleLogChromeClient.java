/*
 * Records each WebView console message by appending its text to the debugLog field of the
 * ShowFullScreenVideo passed in, then returns WebChromeClient's default result.
 */
package app.config;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import tech.jalvalor.cracklertbsdk.vast.ShowFullScreenVideo;

public final class ConsoleLogChromeClient extends WebChromeClient {
    public final ShowFullScreenVideo video;

    public ConsoleLogChromeClient(ShowFullScreenVideo video) {
        this.video = video;
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        try {
            // A null message is appended as the text null. The catch returns the same default
            // result, so a failure while appending does not change the return value.
            this.video.debugLog = this.video.debugLog + "\nConsole Message Received - " + (consoleMessage != null ? consoleMessage.message() : null) + ' ';
            return super.onConsoleMessage(consoleMessage);
        } catch (Throwable ignored) {
            return super.onConsoleMessage(consoleMessage);
        }
    }
}
