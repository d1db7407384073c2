/*
 * Parcelable ad category: a required value and an optional authority.
 */
package vast

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AdCategory(val authority: String?, val value: String) : Parcelable
