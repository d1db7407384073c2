package userproperty

/**
 * Analytics user properties set from the conversion data.
 */
interface UserPropertyLogger {
    fun setProperty(key: String, value: String)
}
