/*
 * Returns a preferences edit that stores the payload under ConfigRepository.entryKey, encoded as
 * JSON with MixedPayloadSerializer.
 */
package ads.cache

import androidx.datastore.preferences.core.MutablePreferences
import tech.jalvalor.core_sdk.core.TimedPayload

internal fun stateCollectorLambda(payload: TimedPayload): suspend (MutablePreferences) -> Unit = { preferences ->
    preferences[ConfigRepository.entryKey] =
        ConfigRepository.json.encodeToString(MixedPayloadSerializer, payload)
}
