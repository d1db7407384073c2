/*
 * Declares the Room queries for lock-screen items. They insert, update and delete whole rows, read
 * rows by the fold-out flag or by id, and rewrite only the home-wallpaper columns of one row.
 */
package com.lanrivio.common.viewlib.wallpaper.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.lanrivio.common.viewlib.wallpaper.model.LockScreenItem

@Dao
interface LockScreenDao {
    /**
     * Returns the new row's id.
     */
    @Insert
    suspend fun insertLockItem(items: LockScreenItem): Long

    @Update
    suspend fun updateLockItem(items: LockScreenItem)

    @Delete
    suspend fun deleteLockItem(items: LockScreenItem)

    /**
     * Matches only rows whose is_fold_out equals the argument. Rows carried over from version 6
     * hold 0 there, so they are returned for false.
     */
    @Query("SELECT * FROM lockscreenitem WHERE is_fold_out=:isFoldOut")
    suspend fun getAll(isFoldOut: Boolean): List<LockScreenItem>

    @Query("SELECT * FROM lockscreenitem WHERE id=:lockId")
    suspend fun getLockById(lockId: Long): LockScreenItem?

    @Query("SELECT * FROM lockscreenitem WHERE id=:lockId")
    fun getLockByIdBlocking(lockId: Long): LockScreenItem?

    @Query("UPDATE lockscreenitem SET path_wallpaper_home = :path, path_wallpaper_home_blur = :blurPath, wallpaper_home_type = :type, wallpaper_home_color = :color, wallpaper_home_blur = :isBlur, wallpaper_home_original_path = :originalPath WHERE id = :id")
    suspend fun updatePathHome(path: String, blurPath: String, type: Int, color: String, isBlur: Boolean, originalPath: String, id: Long)
}
