/*
 * Carries an ad serving id and its source layer as an AdExtension that flattens into a Parcel, id
 * first then sourceLayer, for AdServingIdCreator to rebuild.
 */
package vast

import android.os.Parcel

/**
 * 广告服务标识符
 * 包含标识符和源层级
 */
data class AdServingId(
    /** 广告服务标识符 */
    val id: String,
    /** 源层级 */
    val sourceLayer: Int
) : AdExtension() {


    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeInt(sourceLayer)
    }

    companion object {
        /**
         * Parcelable创建器
         * 用于从Parcel中反序列化AdServingId对象
         */
        @JvmField
        val CREATOR = AdServingIdCreator()
    }
}
