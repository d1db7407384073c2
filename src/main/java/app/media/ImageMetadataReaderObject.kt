/*
 * Thin adapters that give the metadata reader, the module database and its favorite DAO the names
 * their callers use.
 */
package app.media

import android.content.Context
import android.net.Uri
import com.pritebex.smartsearch.data.module_db.ModuleDatabase

/** readMetadata as the observer calls it. */
object ImageMetadataReader {
    fun readMetadata(context: Context, uri: Uri): ImageMetadata = context.readMetadata(uri)
}

fun ModuleDatabase.Companion.getInstance(context: Context): ModuleDatabase = getDatabase(context)

val ModuleDatabase.favoriteDao get() = getFavoriteDao()
