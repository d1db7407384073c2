/*
 * Describes one blocked ad category, an optional authority plus its value, and flattens it into a
 * Parcel so BlockedAdCategoryCreator can rebuild it.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

/**
 * 广告类别限制
 * 包含类别权威标识和广告类别值
 */
data class BlockedAdCategory(
    /** 类别权威机构 */
    val authority: String?,
    /** 广告类别 */
    val value: String
) : Parcelable {


    override fun describeContents(): Int = 0

    /**
     * 将对象写入Parcel
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Authority goes first and may be null; value follows it.
        out.writeString(authority)
        out.writeString(value)
    }

    companion object {
        /**
         * Parcelable创建器
         * 用于从Parcel中反序列化BlockedAdCategory对象
         */
        @JvmField
        val CREATOR = BlockedAdCategoryCreator()
    }
}
