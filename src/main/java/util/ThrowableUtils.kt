package util

/** The stack-trace text of a throwable, for logs and error reports. */
object ThrowableUtils {
    @JvmStatic
    fun stackTraceString(t: Throwable): String = t.stackTraceToString()
}
