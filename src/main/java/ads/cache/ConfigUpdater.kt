/*
 * Writes in-memory SDK state into the given MutablePreferences: session info and stats always,
 * then in-house stats, frequency caps and cached in-app bids, each under its own ConfigRepository
 * key. A collection that ends up empty has its key removed instead of being stored, and
 * dataInfoKey is removed on every call.
 */
package ads.cache

import androidx.datastore.preferences.core.MutablePreferences
import java.util.concurrent.CopyOnWriteArrayList
import tech.jalvalor.core_sdk.core.ConfigWrapper
import tech.jalvalor.core_sdk.core.FreqCap
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.InHouseStats
import tech.jalvalor.core_sdk.core.Measurement
import tech.jalvalor.core_sdk.core.SessionInfo
import tech.jalvalor.core_sdk.core.SettingsHolder
import tech.jalvalor.core_sdk.core.StatsData

public class ConfigUpdater {
  public suspend fun update(adStore: MutablePreferences) {
    val json = ConfigRepository.json

    adStore.set(
      ConfigRepository.userInfoKey,
      json.encodeToString(SessionInfo.serializer(), AdCacheManager.sessionInfo)
    )

    adStore.set(
      ConfigRepository.sdkDataKey,
      json.encodeToString(StatsData.serializer(), AdStatsTracker.statsData)
    )

    // Keep only entries that have a count or a limit
    val filtered = AdStatsTracker.inHouseStats.copy(
      config = CopyOnWriteList(
      CopyOnWriteArrayList(
      AdStatsTracker.inHouseStats.config.items.filter { it.count != 0 || it.limit != 0 }
    )
    )
    )
    // Example: entries with (count 0, limit 0) and (count 2, limit 0) keep only the second, which
    // is stored; if every entry has both at 0, the key is removed.
    if (filtered.config.items.isEmpty()) {
      adStore.remove(ConfigRepository.serverDataKey)
    } else {
      adStore.set(
        ConfigRepository.serverDataKey,
        json.encodeToString(InHouseStats.serializer(), filtered)
      )
    }

    if (FrequencyCap.store.entries.items.isEmpty()) {
      adStore.remove(ConfigRepository.freqCapKey)
    } else {
      adStore.set(
        ConfigRepository.freqCapKey,
        json.encodeToString(FreqCap.serializer(), FrequencyCap.store)
      )
    }

    // toList snapshots bidQueue. Only cacheable bids whose payload is a String become Measurement
    // entries.
    val wrapperData = BidManager.bidQueue.toList()
      .mapNotNull { w: InAppBid ->
        if (w.isCacheable && w.payload is String) {
          // BidFilter.addValidBids reads these fields back into an InAppBid.
          Measurement(
            source = w.adUnitId,
            region = w.sspName,
            label = w.bidId,
            score = w.price,
            timestamp = w.expiryTime,
            payload = w.payload
          )
        } else null
      }

    // Having no qualifying bids, including an empty queue, removes any bids saved earlier.
    if (wrapperData.isEmpty()) {
      adStore.remove(ConfigRepository.inAppSspKey)
    } else {
      // The bids are wrapped in a SettingsHolder so that they are encoded with its serializer.
      val settingsHolder = SettingsHolder().apply {
        settings.addAll(wrapperData)
      }
      adStore.set(
        ConfigRepository.inAppSspKey,
        json.encodeToString(SettingsHolder.serializer(), settingsHolder)
      )
    }

    adStore.remove(ConfigRepository.dataInfoKey)
  }
}
