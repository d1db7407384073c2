/*
 * Gives helper.WebViewHelper a second name in the webview package.
 */
package webview

typealias WebViewHelper = helper.WebViewHelper
