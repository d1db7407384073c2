package util

/** The device's connection type, as WebViewHelper gives it. */
typealias NetworkUtils = helper.WebViewHelper
