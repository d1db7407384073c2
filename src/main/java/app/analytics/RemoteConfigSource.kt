/*
 * Answers ConfigSource flag and string lookups by reading the same key from the AppConfig
 * singleton.
 */
package app.analytics

import ads.provider.AppConfig
import remoteconfig.ConfigSource

class RemoteConfigSource : ConfigSource {
    override fun isEnabled(key: String): Boolean =
        AppConfig.getInstance().getBoolean(key)

    override fun readString(key: String): String =
        AppConfig.getInstance().getString(key)
}
