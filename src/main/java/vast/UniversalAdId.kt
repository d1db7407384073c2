/*
 * Parcelable universal ad id: a required value with an optional registry.
 */
package vast

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UniversalAdId(val idRegistry: String?, val idValue: String) : Parcelable
