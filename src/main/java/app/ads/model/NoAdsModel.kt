/*
 * Carries one promotional entry read from JSON through Gson key names: a numeric type, an action
 * link, optional package and product identifiers, image lists, and display texts such as headline,
 * body, price, rating and store.
 */
package app.ads.model

import com.google.gson.annotations.SerializedName

/**
 * Images come in two nullable forms: plain link strings, or ImageModel entries that also carry
 * width and height.
 */
data class NoAdsModel(
    @SerializedName("type")
    val type : Int,
    @SerializedName("action_link")
    val actionLink : String,
    @SerializedName("app_package")
    val appPackage : String? = null,
    @SerializedName("remove_ads_product_id")
    val removeAdsProductId: String? = null,
    @SerializedName("is_sub_product")
    val isSubProduct : Boolean = false,
    @SerializedName("images")
    val images: List<String>?,
    @SerializedName("images_with_size")
    val imagesWithSize: List<ImageModel>?,
    @SerializedName("icon")
    val icon: String?,
    @SerializedName("headline")
    val headline: String?,
    @SerializedName("body")
    val body: String?,
    @SerializedName("media_content")
    val mediaContent: String? = null,
    @SerializedName("media_content_portrait")
    val mediaContentPortrait: String? = null,
    @SerializedName("price")
    val price: String? = null,
    @SerializedName("star_rating")
    val starRating: Float? = null,
    @SerializedName("store")
    val store: String? = null,
    @SerializedName("call_to_action")
    val callToAction: String? = null
) {
    /**
     * An empty companion lets extension functions be called on the type itself, as
     * NoAdsModel.name().
     */
    companion object;
}
