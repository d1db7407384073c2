/*
 * Holds one image's link and its width and height, mapped from JSON keys by Gson.
 */
package app.ads.model

import com.google.gson.annotations.SerializedName

data class ImageModel (
    @SerializedName("link")
    var link : String,
    @SerializedName("width")
    var width: Int,
    @SerializedName("height")
    var height: Int
)
