package app.iconconfig

/**
 * Every packageName lookup matches it as a substring of the stored intent URI, not as an exact
 * value.
 */
interface IconConfigDao {
    fun countHidden(packageName: String?): Int

    fun deleteByIntent(packageName: String?)

    fun findAll(): List<IconConfig>

    fun findByIntent(packageName: String?): IconConfig?

    suspend fun findByIntentSuspend(packageName: String?): IconConfig?

    fun findFirstByIntent(packageName: String?): IconConfig?

    suspend fun findHidden(): List<IconConfig>

    suspend fun insert(iconConfig: IconConfig): Long

    suspend fun update(iconConfig: IconConfig): Int
}
