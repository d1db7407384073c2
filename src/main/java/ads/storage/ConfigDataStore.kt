/*
 * Gives every Context a configDataStore property that returns the storage package's configService.
 */
package ads.storage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import storage.configService

val Context.configDataStore: DataStore<Preferences> get() = configService
