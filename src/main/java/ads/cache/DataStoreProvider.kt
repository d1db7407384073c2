package ads.cache

import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The one delegate of the SDK's Preferences DataStore file: DataStore throws when two are active
 * on the same file, so every `Context.dataStore` of the SDK goes through this one.
 */
internal object DataStoreProvider {
    val dataStoreDelegate = preferencesDataStore(
        name = "rTPhFaTmdR",
        corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
        scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    )
}
