/*
 * Keeps one shared store of icon pack models and the work around it. Reads go to a lazily created
 * DAO, and saveIcon writes back through the same DAO. insertOrUpdateIcon and setDefaultIconPack
 * write instead through a content provider path under ThemeConfig.getThemeUri(). Bitmap queries
 * run on Dispatchers.IO. When a pack needs a thumbnail, saveIconPreview renders one from up to
 * nine launcher activities, and the path it returns becomes the model's thumbUrl.
 */
package com.lanrivio.ralvetra.icon_studio.data

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import app.config2.ThemeConfig
import android.graphics.Bitmap
import app.config2.observeIntPreference
import app.config2.toJsonString
import app.iconpreview.LauncherActivityLoader
import app.icon.model.IconModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

class IconRepository private constructor(val context: Context) {
    /**
     * The DAO is built on first use, not in the constructor, so getIconRepository never opens the
     * database by itself.
     */
    private val daoLazy = lazy {
        createIconDao()
    }
    private val iconDao by daoLazy

    private fun createIconDao() = IconDatabase.getDatabase(context).jalroVikDao

    companion object {
        @SuppressLint("StaticFieldLeak")
        var instance: IconRepository? = null

        /**
         * The first call creates the instance from the application context, so no activity is held
         * in the static field. Later calls return that same instance and ignore the context they
         * pass.
         */
        fun getIconRepository(context: Context): IconRepository {
            return if (instance != null) {
                instance!!
            } else {
                instance = IconRepository(context.applicationContext)
                instance!!
            }
        }
    }

    /**
     * Loads all icons
     */
    suspend fun getIconsSuspend(): List<IconModel> {
        return iconDao.getPendingIcons()

    }

    /**
     * Query all icons
     */
    fun getAllIcons(): List<IconModel> {
        return iconDao.getPendingIconSnapshot()
    }

    /**
     * Observes the default icon id preference
     */
    val defaultIconIdFlow: Flow<Int>
        get() = context.observeIntPreference("reference_default_icon_id")

    @WorkerThread
    suspend fun getIconById(iconId: Int): IconModel? {
        return iconDao.findServerIconAsync(iconId)
    }

    /**
     * Gets an icon by id synchronously, or null on error
     */
    @UiThread
    fun getIconModel(iconId: Int): IconModel? {
        // Any exception from the DAO becomes null, so a null result means either no such icon or a
        // failed lookup.
        return try {
            iconDao.getIconById(iconId)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Gets an icon by id
     */
    @WorkerThread
    suspend fun getIconModelById(iconId: Int): IconModel? {
        return iconDao.findIconByIdAsync(iconId)
    }

    /**
     * Fetches an icon by ID asynchronously on an IO thread.
     *
     * @param iconId The ID of the icon to fetch.
     * @param callback Callback invoked with the fetched [IconModel], or null if launching failed.
     */
    @UiThread
    fun fetchIconAsync(iconId: Int, callback: (IconModel?) -> Unit) {
        // The try only covers starting the coroutine. The callback itself runs on a Dispatchers.IO
        // thread, so callers must switch threads before touching UI.
        try {
            CoroutineScope(Dispatchers.IO).launch {
                val iconModel = getIconModelById(iconId)
                callback(iconModel)
            }
        } catch (e: Exception) {
            callback(null)
        }
    }

    /**
     * Prepares the specified icon model.
     */
    @Suppress("unused")
    @WorkerThread
    suspend fun prepareIcon(iconModel: IconModel, chunking: Boolean = false) =
        iconModel.iconZipName?.let { name ->
            iconModel.iconZipUrl?.let { queryIconsByPack(name, it, 9) } ?: queryIcons(name, 9)
        }.orEmpty()


    /**
     * Saves the icon, generating its preview thumbnail when needed
     */
    fun saveIcon(iconModel: IconModel): Long {
        // Every save stamps updatedTime, even when nothing else changed.
        val previewedItem = iconModel.copy(updatedTime = System.currentTimeMillis())
        // A new model (id 0) that is LOCAL or lacks a thumbnail is inserted first to get a row id.
        // The preview is generated for that id, and the model is inserted again with thumbUrl set.
        // For example, if the first insert returns 42, the preview is made for id 42.
        if (previewedItem.id == 0 && (previewedItem.type == IconModel.ThemeType.LOCAL || previewedItem.thumbUrl.isNullOrEmpty())) {

            var id = iconDao.insert(previewedItem)

            val updatedItem = previewedItem.copy(id = id.toInt())
            // Only the first nine launcher activities are used as sample icons for the preview.
            val sampleIcons = LauncherActivityLoader.getInstance(context)
                .getActivities().take(9)
            //Now save preview on insert
            saveIconPreview(
                updatedItem, context, "icon_pack_thumb_preview", sampleIcons)?.let {
                val updatedItemWithPreview = updatedItem.copy(thumbUrl = it)
                id = iconDao.insert(updatedItemWithPreview)
            }
            // This is the id from the second insert when a preview was made, otherwise the id from
            // the first insert.
            return id
        }
        // An existing model that needs a preview is stored with the new thumbUrl, or unchanged if
        // saveIconPreview returns null. All other models, including remote ones that already have
        // a thumbnail, are inserted as they are.
        return if (previewedItem.id > 0 && (previewedItem.type == IconModel.ThemeType.LOCAL || previewedItem.thumbUrl.isNullOrEmpty())) {
            val sampleImages = LauncherActivityLoader.getInstance(context)
                .getActivities().take(9)
            saveIconPreview(
                previewedItem, context,
                "icon_pack_thumb_preview", sampleImages
            )?.let {
                val updatedItemWithPreview = previewedItem.copy(thumbUrl = it)
                iconDao.insert(updatedItemWithPreview)
            } ?: iconDao.insert(previewedItem)
        } else {
            iconDao.insert(previewedItem)
        }
    }

    @WorkerThread
    suspend fun getPackIcon(imageSize: Int): List<Bitmap> = withContext(Dispatchers.IO) {
        // loadSampleIcons runs on an IO thread, so callers on any dispatcher do not block the main
        // thread.
        loadSampleIcons(context, imageSize)
    }

    @WorkerThread
    suspend fun queryIcons(
        query: String,
        iconSize: Int,
        offset: Int = 0
    ): List<Bitmap> = withContext(
        Dispatchers.IO) {
        // With offset defaulting to 0, a first call reads from the start of the results. Later
        // pages pass a larger offset.
        loadInternalIcons(context, query, iconSize, offset)

    }

    @WorkerThread
    suspend fun queryIconsByPack(
        packName: String,
        query: String,
        iconSize: Int,
        offset: Int = 0
    ): List<Bitmap> = withContext(
        Dispatchers.IO
    ) {

        loadIconsFromUrl(context, packName, query, iconSize, offset)

    }

    /**
     * This delegates to the content provider path, not the DAO, so the row goes through the theme
     * provider.
     */
    suspend fun saveAndGetId(iconPack: IconModel): Long {
        return insertOrUpdateIcon(iconPack)
    }

    /**
     * Inserts or updates an [IconModel] through the theme content provider on an IO thread.
     *
     * @param iconModel The [IconModel] item to insert or update.
     * @return The row ID of the inserted or updated item in the icon pack table, or -1 on failure.
     */
    suspend fun insertOrUpdateIcon(iconModel: IconModel): Long = withContext(Dispatchers.IO) {
        // The id stays -1 unless the provider confirms the write, because every exception below is
        // swallowed.
        var id = -1L
        try {
            if (iconModel.id == 0) {
                val contentResolver = context.contentResolver
                val insertUri =
                    Uri.withAppendedPath(
                        ThemeConfig.getThemeUri(),
                        "icon_pack"
                    )
                val contentValues = ContentValues().apply {
                    put("data", iconModel.toJsonString())
                }
                // The new row id is parsed from the last path segment of the returned Uri. A null
                // Uri gives -1, and a segment that is not numeric throws inside the try, which
                // also ends in -1.
                id = contentResolver.insert(insertUri, contentValues)?.lastPathSegment?.toLong() ?: -1L
            } else {
                val contentResolver = context.contentResolver
                val updateUri =
                    Uri.withAppendedPath(
                        ThemeConfig.getThemeUri(),
                        "icon_pack"
                    )
                val contentValues = ContentValues().apply {
                    put("data", iconModel.toJsonString())
                }
                // Selection and its arguments are null, so the provider alone decides which rows
                // the JSON updates.
                val updatedRows = contentResolver.update(updateUri, contentValues, null, null)
                // The model's own id is returned only if at least one row changed. If no row
                // changed, the result stays -1.
                if (updatedRows != 0) {
                    id = iconModel.id.toLong()

                }

            }
        } catch (e: Exception) {
        }
        // This is the last expression of the withContext block, so it is the function's return
        // value.
        id
    }

    /**
     * Inserts the default icon pack item into the store
     */
    suspend fun setDefaultIconPack(
        iconPackId: Int,
        wallPaperDependant: Boolean
    ) {
        // Failures are passed on to the caller, so it can tell whether the default was stored.
        withContext(Dispatchers.IO) {
            try {
                val contentResolver = context.contentResolver
                val insertUri =
                    Uri.withAppendedPath(
                        ThemeConfig.getThemeUri(),
                        "default_icon_pack_id"
                    )
                val contentValues = ContentValues().apply {
                    put("id", iconPackId)
                    put("with_wallpaper", wallPaperDependant)
                }
                // The returned Uri is ignored. Only an exception signals failure here.
                contentResolver.insert(insertUri, contentValues)

            } catch (e: Exception) {
                throw e
            }
        }
    }

    /**
     * Generates preview thumbnails for icons that have none and stores them.
     */
    @WorkerThread
    suspend fun generateThumbnailPreviews() {
        // All stored packs are loaded, and only those with a null or empty thumbUrl are kept for
        // preview generation.
        val iconPacks = getIconsSuspend()
        val newIconPacks = mutableListOf<IconModel>()

        for (iconPack in iconPacks) {
            if (iconPack.thumbUrl.isNullOrEmpty()) {
                newIconPacks.add(iconPack)
            }
        }

        val sampleIcons = LauncherActivityLoader.getInstance(context).getActivities().take(9)
        // divide icons into chunks and process concurrently
        val chunkSize = maxOf(newIconPacks.size / 10, 1)
        val newIconPackChunks = newIconPacks.chunked(chunkSize)

        val generatePreviewList = newIconPackChunks.map { chunk ->
            coroutineScope {
                async {
                    chunk.map {
                        val imagePath =
                            saveIconPreview(it, context, "icon_pack_thumb_preview", sampleIcons)
                        // thumbUrl takes whatever saveIconPreview returns, including null, so a
                        // failed preview leaves the pack without a thumbnail.
                        it.copy(thumbUrl = imagePath)
                    }
                }
            }
        }.awaitAll().flatten()

        // Only the packs that lacked thumbnails, now carrying their new thumbUrl values, are
        // passed to replaceAll.
        iconDao.replaceAll(generatePreviewList)

    }
}
