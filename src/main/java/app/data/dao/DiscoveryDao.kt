package app.data.dao

import app.discovery.model.DiscoveryEntity
import app.discovery.model.LastSyncEntity
import kotlinx.coroutines.flow.Flow

/**
 * The discovery feed cached per language, and the time of each last sync.
 */
interface DiscoveryDao {
    suspend fun getItemsByLanguage(language: String): List<DiscoveryEntity>

    fun observeItemsByLanguage(language: String): Flow<List<DiscoveryEntity>>

    suspend fun insertItems(items: List<DiscoveryEntity>)

    suspend fun deleteItemsByLanguage(language: String)

    /** Replaces the cached items of one language; the implementation runs it in a transaction. */
    suspend fun replaceItems(language: String, items: List<DiscoveryEntity>) {
        deleteItemsByLanguage(language)
        insertItems(items)
    }

    suspend fun insertSync(lastSyncEntity: LastSyncEntity)

    suspend fun getSync(key: String): LastSyncEntity?
}
