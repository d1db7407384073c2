/*
 * Reads, writes and deletes IconConfig rows through a DAO from CustomConfigDatabase, and catches
 * SQLiteDiskIOException around each DAO call, so a disk error yields null, an empty list, false or
 * a silent no-op. Lookups by ComponentName try four keys in a fixed order (short form, full form,
 * then each with "$" written as "%24") and stop at the first hit. The async methods launch on the
 * repository's own IO scope and pass the result, or null, to a Callback on that background thread.
 * One instance is kept in the companion object.
 */
package app.iconconfig

import android.content.ComponentName
import android.content.Context
import android.database.sqlite.SQLiteDiskIOException
import com.lanrivio.ralvetra.iconconfig.room.CustomConfigDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class IconConfigRepository(context: Context) {

    /**
     * Every method below goes through this DAO; the repository holds no cache of its own.
     */
    private val iconConfigDao = CustomConfigDatabase.getInstance(context).iconConfigDao

    companion object {
        private var instance: IconConfigRepository? = null

        /**
         * The first call builds and stores the instance; later calls return it whatever context
         * they pass.
         */
        fun getInstance(context: Context): IconConfigRepository {
            // The application context is used so the stored instance does not keep the caller's
            // context alive.
            return instance ?: IconConfigRepository(context.applicationContext)
                .also { instance = it }
        }

        fun getRepository(context: Context) = getInstance(context)
    }

    /**
     * Dispatchers.IO keeps the DAO calls of loadConfig, storeConfigAsync and insertConfigAsync off
     * the caller's thread; no withContext is used, so their callbacks also run on an IO thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    fun deleteByPackage(packageName: String) {
        try {
            iconConfigDao.deleteByIntent(packageName)
        } catch (e: SQLiteDiskIOException) {
            // SQLite disk I/O error
        }
    }

    fun getAllConfigs(): List<IconConfig> {
        return try {
            iconConfigDao.findAll()
        } catch (e: SQLiteDiskIOException) {
            emptyList()
        }
    }

    /**
     * For example, package "com.a" with class "com.a.Main$Inner" is tried as "com.a/.Main$Inner",
     * "com.a/com.a.Main$Inner", "com.a/.Main%24Inner" and finally "com.a/com.a.Main%24Inner".
     */
    suspend fun findConfig(cn: ComponentName): IconConfig? {
        try {
            val shortString = cn.flattenToShortString()
            var config = iconConfigDao.findByIntentSuspend(shortString)
            if (config == null) {
                config = iconConfigDao.findByIntentSuspend(cn.flattenToString())
            }
            if (config == null) {
                // Matches keys stored with "$" in its percent-encoded form "%24".
                val escapedShort = cn.flattenToShortString().replace("$", "%24")
                config = iconConfigDao.findByIntentSuspend(escapedShort)
            }
            if (config == null) {
                config = iconConfigDao.findByIntentSuspend(cn.flattenToString().replace("$", "%24"))
            }
            return config
        } catch (e: SQLiteDiskIOException) {
            return null
        }
    }

    /**
     * Returns at once; the callback later gets the config, or null on no match or a disk error.
     */
    fun loadConfig(cn: ComponentName, callback: Callback) {
        coroutineScope.launch {
            try {
                val result = findConfig(cn)
                callback.onResult(result)
            } catch (e: SQLiteDiskIOException) {
                callback.onResult(null)
            }
        }
    }

    /**
     * Same four-key order as findConfig, but the blocking DAO call runs on the caller's thread.
     */
    fun findCachedConfig(cn: ComponentName): IconConfig? {
        try {
            var config = iconConfigDao.findByIntent(cn.flattenToShortString())
            if (config == null) {
                config = iconConfigDao.findByIntent(cn.flattenToString())
            }
            if (config == null) {
                config = iconConfigDao.findByIntent(cn.flattenToShortString().replace("$", "%24"))
            }
            if (config == null) {
                config = iconConfigDao.findByIntent(cn.flattenToString().replace("$", "%24"))
            }
            return config
        } catch (e: SQLiteDiskIOException) {
            return null
        }
    }

    fun findByPackage(packageName: String): IconConfig? {
        return try {
            iconConfigDao.findFirstByIntent(packageName)
        } catch (e: SQLiteDiskIOException) {
            null
        }
    }

    /** The hidden apps' configs, which the hidden-apps screen and the App Library's hidden row list. */
    suspend fun loadAllConfigsSuspend(): List<IconConfig> {
        return try {
            iconConfigDao.findHidden()
        } catch (e: SQLiteDiskIOException) {
            emptyList()
        }
    }

    /**
     * A disk error is swallowed, so the caller cannot tell whether the row was written.
     */
    suspend fun upsertConfig(iconConfig: IconConfig) {
        try {
            iconConfigDao.insert(iconConfig)
        } catch (e: SQLiteDiskIOException) {
            // disk I/O error on write
        }
    }

    /**
     * On success the callback gets the very object that was passed in, not a re-read row.
     */
    fun storeConfigAsync(iconConfig: IconConfig, callback: Callback?) {
        coroutineScope.launch {
            try {
                iconConfigDao.insert(iconConfig)
                callback?.onResult(iconConfig)
            } catch (e: SQLiteDiskIOException) {
                callback?.onResult(null)
            }
        }
    }

    /**
     * The || short-circuits, so a later key is counted only when every earlier one returned zero.
     */
    fun hasConfig(cn: ComponentName): Boolean {
        return try {
            // A match under any of the four key forms decides the result
            iconConfigDao.countHidden(cn.flattenToShortString()) > 0 ||
            iconConfigDao.countHidden(cn.flattenToString()) > 0 ||
            iconConfigDao.countHidden(cn.flattenToShortString().replace("$", "%24")) > 0 ||
            iconConfigDao.countHidden(cn.flattenToString().replace("$", "%24")) > 0
        } catch (e: SQLiteDiskIOException) {
            false
        }
    }

    /**
     * This changes the caller's object before the write, and the write goes through update via
     * insertConfigAsync.
     */
    fun saveConfig(iconConfig: IconConfig, callback: Callback) {
        iconConfig.isHided = false
        insertConfigAsync(iconConfig, callback)
    }

    /**
     * Despite the name, this writes through the DAO's update, while upsertConfig uses insert.
     */
    suspend fun insertConfig(iconConfig: IconConfig) {
        try {
            iconConfigDao.update(iconConfig)
        } catch (e: SQLiteDiskIOException) {
            // disk I/O error on write
        }
    }

    fun insertConfigAsync(iconConfig: IconConfig, callback: Callback?) {
        coroutineScope.launch {
            try {
                iconConfigDao.update(iconConfig)
                callback?.onResult(iconConfig)
            } catch (e: SQLiteDiskIOException) {
                callback?.onResult(null)
            }
        }
    }

    interface Callback {
        fun onResult(config: IconConfig?)
    }
}
