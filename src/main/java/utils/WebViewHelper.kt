/*
 * Lets code in utils use helper.WebViewHelper under the same name.
 */
package utils

typealias WebViewHelper = helper.WebViewHelper
