/*
 * Holds a video's click-through target, click tracking URLs and custom clicks, and flattens them
 * into a Parcel in that order for VideoClicksCreator. The optional click-through is preceded by a
 * 0 or 1 presence flag, while each list goes through ListWriter.writeSizeAndIterate and writes
 * only the id and url of each element.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

/**
 * 视频点击
 * 包含点击目标URL、点击跟踪URL和自定义点击事件
 */
data class VideoClicks(
    /** 点击目标URL，点击后跳转的地址 */
    val clickThrough: ClickThrough?,

    /** 点击跟踪URL列表，点击时需要调用的跟踪地址 */
    val clickTrackings: List<ClickTracking>,

    /** 自定义点击事件列表 */
    val customClicks: List<CustomClick>
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // 写入点击目标URL（ClickThrough对象可能为null）
        if (clickThrough == null) {
            out.writeInt(0) // null标记
        } else {
            out.writeInt(1) // 存在标记
            // A present click-through writes id before url, the same pair layout used for every
            // tracking and custom click.
            out.writeString(clickThrough.id)
            out.writeString(clickThrough.url)
        }

        // 写入点击跟踪列表
        clickTrackings.let { list ->
            for (element in ListWriter.writeSizeAndIterate(list, out)) {
                out.writeString(element.id)
                out.writeString(element.url)
            }
        }

        // 写入自定义点击列表
        customClicks.let { list ->
            for (element in ListWriter.writeSizeAndIterate(list, out)) {
                out.writeString(element.id)
                out.writeString(element.url)
            }
        }
    }


    companion object {
        /**
         * Parcelable创建器
         * 用于从Parcel中反序列化VideoClicks对象
         */
        @JvmField
        val CREATOR = VideoClicksCreator()
    }
}
