/*
 * Pairs an optional extension type with its raw XML payload and writes both strings into a Parcel,
 * type first, for CreativeExtensionCreator to read back in that order.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

/**
 * 创意扩展
 * 包含扩展类型和XML数据
 */
data class CreativeExtension (
    /** 扩展类型标识 */
    val type: String?,
    /** 扩展的XML数据 */
    val xmlData: String
) : Parcelable {


    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeString(xmlData)
    }

    companion object {
        /**
         * Parcelable创建器
         * 用于从Parcel中反序列化CreativeExtension对象
         */
        @JvmField
        val CREATOR = CreativeExtensionCreator()
    }
}
