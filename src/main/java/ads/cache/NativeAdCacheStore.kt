package ads.cache

/** The repeating loader's condition read as a Boolean (a non-Boolean result throws). */
internal class NativeAdCacheStore(private val condition: () -> Any?) : () -> Boolean {
    override fun invoke(): Boolean = condition() as Boolean
}
