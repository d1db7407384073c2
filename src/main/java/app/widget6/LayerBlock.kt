/*
 * Groups a schedule name with its widget layers and an optional, reassignable cached bitmap.
 */
package app.widget6

import android.graphics.Bitmap

data class LayerBlock(
    val scheduleName: String,
    val layers: List<WidgetLayer>,
    var cache: Bitmap? = null
) {

}
