/*
 * Describes an interactive creative file with optional type and API framework, a URL and a
 * variable-duration flag, and flattens it into a Parcel for InteractiveCreativeFileCreator.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

/**
 * 交互式创意文件
 * 包含类型、API框架、变量时长标识和文件URL
 */
data class InteractiveCreativeFile(
    /** 类型 */
    val type: String?,
    /** API框架类型 */
    val apiFramework: String?,
    /** 交互创意文件URL */
    val url: String,
    /** 变量时长标识 */
    val variableDuration: Boolean
) : Parcelable {
    override fun describeContents(): Int = 0

    // 按 type、apiFramework、variableDuration、url 的顺序计算
    override fun hashCode(): Int {
        // Hashes the same four properties the data class compares in equals, but in a different
        // order; for example, null type and apiFramework with variableDuration true give 31 +
        // url.hashCode().
        var result = type?.hashCode() ?: 0
        result = result * 31 + (apiFramework?.hashCode() ?: 0)
        result = result * 31 + (if (variableDuration) 1 else 0)
        return result * 31 + url.hashCode()
    }

    override fun toString(): String =
        "InteractiveCreativeFile(type=$type, apiFramework=$apiFramework, variableDuration=$variableDuration, url=$url)"

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeString(apiFramework)
        // 写入变量时长标识 (布尔值转换为整数)
        out.writeInt(if (variableDuration) 1 else 0)
        out.writeString(url)
    }

    companion object {
        /**
         * Parcelable创建器
         * 用于从Parcel中反序列化InteractiveCreativeFile对象
         */
        @JvmField
        val CREATOR = InteractiveCreativeFileCreator()
    }
}
