package storage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** The RTB SDK's settings store: rate limits, block times, rendering config, banner markup. */
val Context.configService: DataStore<Preferences> by preferencesDataStore(name = "crackle_rtb_config")

val Context.configDataStore: DataStore<Preferences> get() = configService
