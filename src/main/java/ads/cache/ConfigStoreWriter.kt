/*
 * Stores the SdkConfig given at construction as JSON, encoded with ConfigRepository.json, under
 * ConfigRepository.adUnitsKey of the MutablePreferences it is invoked on.
 */
package ads.cache

import androidx.datastore.preferences.core.MutablePreferences
import tech.jalvalor.core_sdk.core.SdkConfig

/**
 * Writes the config into the preferences store.
 */
internal class ConfigStoreWriter(
  private val source: SdkConfig
) : suspend (MutablePreferences) -> Unit {
  override suspend fun invoke(store: MutablePreferences) {
    val json = ConfigRepository.json
    store.set(
      ConfigRepository.adUnitsKey,
      json.encodeToString(SdkConfig.serializer(), source)
    )
  }
}
