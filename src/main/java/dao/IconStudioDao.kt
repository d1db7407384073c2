/*
 * Room queries, insert and update on icon_studio, with suspend and blocking forms of the same
 * lookups.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.icon.model.IconModel

/**
 * The icon_studio table of IconDatabase; app.icon.category.JalroVikDao_Impl implements it.
 */
@Dao
interface IconStudioDao {
    /**
     * Returns rows with a positive id and no icon_zip_url, newest updated_time first, with id
     * descending breaking ties.
     */
    @Query("SELECT * FROM icon_studio WHERE id > 0 AND icon_zip_url IS NULL ORDER BY updated_time DESC, id DESC")
    suspend fun getPendingIcons(): List<IconModel>

    /**
     * Runs the same query as getPendingIcons, but on the caller's thread, and returns when the
     * rows are read.
     */
    @Query("SELECT * FROM icon_studio WHERE id > 0 AND icon_zip_url IS NULL ORDER BY updated_time DESC, id DESC")
    fun getPendingIconSnapshot(): List<IconModel>

    /**
     * A row with a clashing key is replaced, and the returned Long is the inserted row's id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(icon: IconModel): Long

    @Query("SELECT * FROM icon_studio WHERE id = :id")
    suspend fun findIconByIdAsync(id: Int): IconModel?

    @Query("SELECT * FROM icon_studio WHERE id = :id")
    fun getIconById(id: Int): IconModel?

    @Query("SELECT * FROM icon_studio WHERE server_id = :serverId AND type = 'SERVER'")
    suspend fun findServerIconAsync(serverId: Int): IconModel?

    @Update
    suspend fun replaceAll(icons: List<IconModel>)
}
