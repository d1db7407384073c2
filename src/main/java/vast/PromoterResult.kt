package vast

/**
 * 提升器结果
 * 表示扩展提升操作的结果
 * 包含解析后的扩展和验证列表
 */
internal data class PromoterResult (
    /** 解析后的扩展对象 */
    val parsedExtension: AdExtension,
    /** 提升的验证列表 */
    val promotedVerifications: MutableList<Verification>
)
