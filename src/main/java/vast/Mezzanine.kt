package vast

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The Mezzanine (raw, high quality) file of a linear creative. */
@Parcelize
data class Mezzanine(
    val id: String?,
    val delivery: Delivery,
    val type: String?,
    val width: Int,
    val height: Int,
    val codec: String?,
    val fileSize: Long?,
    val mediaType: String?,
    val url: String
) : Parcelable
