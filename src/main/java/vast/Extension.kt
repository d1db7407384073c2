/*
 * Parcelable extension holding XML data and an optional type.
 */
package vast

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Extension(val type: String?, val xmlData: String) : Parcelable
