package vast

/**
 * 网络错误结果
 * 包含错误URL、HTTP状态码和异常原因
 */
data class NetworkError(
    /** 错误发生的URL */
    val url: String,
    /** HTTP响应代码 */
    val httpCode: Int?,
    /** 网络异常原因 */
    val cause: Throwable?
) : VastResult()
