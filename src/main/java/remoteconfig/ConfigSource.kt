package remoteconfig

/**
 * Remote config as the ads scenarios read it.
 */
interface ConfigSource {
    fun isEnabled(key: String): Boolean
    fun readString(key: String): String
}
