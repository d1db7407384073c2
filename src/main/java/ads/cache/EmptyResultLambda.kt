package ads.cache

import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences

/**
 * Returns empty preferences when the stored data cannot be read.
 */
private object EmptyResultLambda : Function1<CorruptionException, Preferences> {
  override fun invoke(exception: CorruptionException): Preferences {
    // Corrupt stored data is discarded. Readers get empty preferences instead of the exception.
    return emptyPreferences()
  }
}
