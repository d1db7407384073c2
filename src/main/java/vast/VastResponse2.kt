/*
 * Holds a parsed VAST response, with its version, ads and error URL, and flattens it into a Parcel
 * as version, the ad list, then the error URL for VastResponse2Creator.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

/**
 * VAST响应实体
 * VAST响应的数据模型，包含VAST版本、广告列表和错误URL
 */
 data class VastResponse2 (
    /** VAST版本 */
    val version: String?,
    /** 广告列表 */
    val ads: List<VastAd>,
    /** VAST错误URL */
    val vastErrorUrl: String?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun toString(): String =
        "VastResponse(version=$version, ads=$ads, vastErrorUrl=$vastErrorUrl)"

    /**
     * 将对象写入Parcel
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // 写入VAST版本
        out.writeString(version)

        // 写入广告列表
        ListWriter.writeSizeAndIterate(ads, out).forEach { element ->
            (element as VastAd).writeToParcel(out, flags)
        }

        // 写入错误URL（可选字段）
        out.writeString(vastErrorUrl)
    }


    companion object {
        /**
         * Parcelable创建器
         * 用于从Parcel中反序列化VastResponse2对象
         */
        @JvmField
        val CREATOR = VastResponse2Creator()
    }
}
