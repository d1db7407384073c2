package vast

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** ViewableImpression URLs of an InLine or Wrapper. */
@Parcelize
data class ViewableImpression(
    val id: String?,
    val viewable: List<String>,
    val notViewable: List<String>,
    val viewUndetermined: List<String>
) : Parcelable {
    val viewableUrls: List<String> get() = viewable
}
