package ads.cache

import android.os.Build

/**
 * Checks whether the current Android major version is in the configured block list.
 */
object AndroidVersionCheck {

    fun isVersionBlocked(): Boolean {
        // The major version is the text before the first dot: "13.0" gives "13", and "14" stays
        // "14". If reading it fails, "6" is used.
        val versionPrefix =
            runCatching { Build.VERSION.RELEASE.substringBefore(".") }
                .getOrElse { "6" }

        return runCatching {
            versionPrefix in AdCacheManager.config.an.items
        }.getOrElse {
            ErrorReporter.reportErrorLog(
                it.stackTraceToString(),
                "ANDROID_VERSION_BLOCKED_EXCEPTION",
            )
            // If the block list cannot be read, the version counts as blocked.
            true
        }
    }
}
