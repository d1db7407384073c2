/*
 * Stores discovery items per language, and sync times by key, through Room. replaceItems swaps a
 * language's items in one transaction, and observeItemsByLanguage streams them as they change.
 */
package app.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import app.discovery.model.DiscoveryEntity
import app.discovery.model.LastSyncEntity
import kotlinx.coroutines.flow.Flow

/**
 * Discovery items per language and the time of each last sync; DiscoveryDao_Impl implements it.
 */
@Dao
interface DiscoveryDao {
    @Query("SELECT * FROM discovery_items WHERE language = :language")
    suspend fun getItemsByLanguage(language: String): List<DiscoveryEntity>

    /**
     * REPLACE overwrites any item whose primary key already exists rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertItems(items: List<DiscoveryEntity>)

    @Query("DELETE FROM discovery_items WHERE language = :language")
    suspend fun deleteItemsByLanguage(language: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSync(lastSyncEntity: LastSyncEntity)

    /**
     * The column key is backquoted because KEY is an SQL keyword; when no row matches, the result
     * is null.
     */
    @Query("SELECT * FROM last_sync WHERE `key` = :key")
    suspend fun getSync(key: String): LastSyncEntity?

    @Transaction
    suspend fun replaceItems(language: String, items: List<DiscoveryEntity>) =
        DiscoveryDaoDefaults.replaceItems(this, language, items)

    @Query("SELECT * FROM discovery_items WHERE language = :language")
    fun observeItemsByLanguage(language: String): Flow<List<DiscoveryEntity>>

    object DiscoveryDaoDefaults {
        /** The items of a language are replaced whole: the old ones are deleted first. */
        @JvmStatic
        suspend fun replaceItems(dao: DiscoveryDao, language: String, items: List<DiscoveryEntity>) {
            // Deleting first drops items missing from the new list, and an empty list leaves the
            // language with none. The Transaction annotation on replaceItems keeps both steps
            // atomic.
            dao.deleteItemsByLanguage(language)
            dao.insertItems(items)
        }
    }
}
