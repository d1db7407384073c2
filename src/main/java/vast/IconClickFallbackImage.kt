/*
 * Describes a fallback image for an icon click, with optional size, alt text and up to three
 * resource kinds, and flattens it into a Parcel. Each nullable size and resource is preceded by an
 * int presence flag, 0 for absent or 1 for present, so a reader must check the flag before reading
 * any payload.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

/**
 * 图标点击后备图片
 * 包含尺寸、替代文本以及静态、iFrame和HTML资源
 */
data class IconClickFallbackImage(
    /** 图标宽度 */
    val width: Int?,
    /** 图标高度 */
    val height: Int?,
    /** 图标替代文本 */
    val altText: String?,
    /** 静态资源 */
    val staticResource: StaticResource?,
    /** iFrame资源 */
    val iFrameResource: IFrameResource?,
    /** HTML内容 */
    val htmlResource: HtmlResource?
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * 将对象写入Parcel
     * 可空属性先写入存在标记
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // 写入宽度和高度（可选属性）
        if (width == null) {
            // An absent width writes only the 0 flag and no value, so the reader must not read a
            // width after seeing 0.
            out.writeInt(0)
        } else {
            IntegerParcelWriter.writeFlagAndInt(out, 1, width)
        }

        if (height == null) {
            out.writeInt(0)
        } else {
            IntegerParcelWriter.writeFlagAndInt(out, 1, height)
        }
        out.writeString(altText)

        // 写入静态资源（StaticResource对象可能为null）
        if (staticResource == null) {
            out.writeInt(0) // null标记
        } else {
            out.writeInt(1) // 存在标记
            // A present static resource writes creativeType then url; the iFrame and HTML
            // resources each write a single string.
            out.writeString(staticResource.creativeType)
            out.writeString(staticResource.url)
        }

        // 写入iFrame资源（IFrameResource对象可能为null）
        if (iFrameResource == null) {
            out.writeInt(0) // null标记
        } else {
            out.writeInt(1) // 存在标记
            out.writeString(iFrameResource.url)
        }

        // 写入HTML资源（HtmlResource对象可能为null）
        if (htmlResource == null) {
            out.writeInt(0) // null标记
        } else {
            out.writeInt(1) // 存在标记
            out.writeString(htmlResource.html)
        }
    }



    companion object {
        /**
         * Parcelable创建器
         * 用于从Parcel中反序列化IconClickFallbackImage对象
         */
        @JvmField
        val CREATOR = IconClickFallbackImageCreator()
    }
}
