/*
 * One attribution triple, and equality over all three fields drives media source matching.
 */
package conversion

import com.google.gson.annotations.SerializedName

data class MmpData(
    @SerializedName("media_source")
    val mediaSource: String = "unknown",
    @SerializedName("status")
    val status: String = "organic",
    @SerializedName("channel")
    val channel: String = "unknown"
)
