/*
 * Creative variant holding one HTML string; Parcelize generates its parceling.
 */
package vast

import kotlinx.parcelize.Parcelize

@Parcelize
data class Html(val html: String) : CreativeBase()
