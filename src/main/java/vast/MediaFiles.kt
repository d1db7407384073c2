/*
 * Groups an ad's media files, optional mezzanine, interactive creative files and closed caption
 * files, and flattens them into a Parcel in that order. Each list goes through
 * ListWriter.writeSizeAndIterate before its elements are written, and the mezzanine is preceded by
 * a 0 or 1 presence flag.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

/**
 * 媒体文件集合
 * 包含媒体文件、母版文件、交互式创意文件和字幕文件
 */
data class MediaFiles(
    /** 媒体文件列表 */
    val mediaFiles: List<MediaFile>,
    /** 母版文件 */
    val mezzanine: Mezzanine?,
    /** 交互式创意文件列表 */
    val interactiveCreativeFiles: List<InteractiveCreativeFile>,
    /** 字幕文件列表 */
    val closedCaptionFiles: List<ClosedCaptionFile>
) : Parcelable {
    /**
     * Read-only alias that returns the same mediaFiles list.
     */
    val files: List<MediaFile> get() = mediaFiles

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // 写入媒体文件列表
        mediaFiles.let { list ->
            for (element in ListWriter.writeSizeAndIterate(list, out)) {
                element.writeToParcel(out, flags)
            }
        }

        // 写入母版文件（Mezzanine对象可能为null）
        if (mezzanine == null) {
            out.writeInt(0) // null标记
        } else {
            out.writeInt(1) // 存在标记
            mezzanine.writeToParcel(out, flags)
        }

        // 写入交互式创意文件列表
        interactiveCreativeFiles.let { list ->
            for (element in ListWriter.writeSizeAndIterate(list, out)) {
                element.writeToParcel(out, flags)
            }
        }

        // 写入字幕文件列表
        closedCaptionFiles.let { list ->
            for (element in ListWriter.writeSizeAndIterate(list, out)) {
                // Caption files are written field by field as type, language, then url, rather
                // than through a writeToParcel of their own.
                out.writeString(element.type)
                out.writeString(element.language)
                out.writeString(element.url)
            }
        }
    }


    companion object {
        /**
         * Parcelable创建器
         * 用于从Parcel中反序列化MediaFiles对象
         */
        @JvmField
        val CREATOR = MediaFilesCreator()
    }
}
