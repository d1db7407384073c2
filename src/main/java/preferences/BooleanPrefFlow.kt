package preferences

import android.content.SharedPreferences
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** The value of a boolean preference now, and again each time it is written. */
fun SharedPreferences.booleanPrefFlow(key: String, default: Boolean): Flow<Boolean> = callbackFlow {
    val listener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, changed ->
        if (changed == key) trySend(prefs.getBoolean(key, default))
    }
    registerOnSharedPreferenceChangeListener(listener)
    send(getBoolean(key, default))
    awaitClose { unregisterOnSharedPreferenceChangeListener(listener) }
}
