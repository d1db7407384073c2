package ads.cache

import androidx.datastore.preferences.core.MutablePreferences
import java.util.concurrent.CopyOnWriteArrayList
import tech.jalvalor.core_sdk.core.ConfigWrapper
import tech.jalvalor.core_sdk.core.FreqCap as FloorPriceList
import tech.jalvalor.core_sdk.core.InAppBid
import tech.jalvalor.core_sdk.core.InHouseStats
import tech.jalvalor.core_sdk.core.Measurement
import tech.jalvalor.core_sdk.core.SessionInfo
import tech.jalvalor.core_sdk.core.SettingsHolder
import tech.jalvalor.core_sdk.core.StatsData

public class ConfigUpdater {
  /**
   * Writes session info and stats on every call. For each optional list, an empty result removes
   * its key instead of storing empty JSON.
   */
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
    // When every entry has count 0 and limit 0, the key is removed rather than stored.
    if (filtered.config.items.isEmpty()) {
      adStore.remove(ConfigRepository.serverDataKey)
    } else {
      adStore.set(
        ConfigRepository.serverDataKey,
        json.encodeToString(InHouseStats.serializer(), filtered)
      )
    }

    if (FrequencyCap.store.config.items.isEmpty()) {
      adStore.remove(ConfigRepository.freqCapKey)
    } else {
      adStore.set(
        ConfigRepository.freqCapKey,
        json.encodeToString(FloorPriceList.serializer(), FrequencyCap.store)
      )
    }

    // toList snapshots bidQueue. Only active wrappers whose value is a String become Measurement
    // entries.
    val wrapperData = BidManager.bidQueue.toList()
      .mapNotNull { w: InAppBid ->
        if (w.active && w.value is String) {
          // Fields are renamed on the way: label to key, source to region, region to size, score
          // to bandwidth, timestamp to endpointUrl.
          Measurement(
            key = w.label,
            region = w.source,
            level = w.value,
            size = w.region,
            bandwidth = w.score,
            endpointUrl = w.timestamp
          )
        } else null
      }

    if (wrapperData.isEmpty()) {
      adStore.remove(ConfigRepository.inAppSspKey)
    } else {
      val settingsHolder = SettingsHolder().apply {
        settings.addAll(wrapperData)
      }
      adStore.set(
        ConfigRepository.inAppSspKey,
        json.encodeToString(SettingsHolder.serializer(), settingsHolder)
      )
    }

    // dataInfoKey is removed on every update.
    adStore.remove(ConfigRepository.dataInfoKey)
  }
}

// The stored frequency caps and the queued bids under the names update reads them by.
private val FloorPriceList.config get() = entries
private val InAppBid.active get() = isCacheable
private val InAppBid.value: String get() = payload
private val InAppBid.label get() = bidId
private val InAppBid.source get() = adUnitId
private val InAppBid.region get() = sspName
private val InAppBid.score get() = price
private val InAppBid.timestamp get() = expiryTime

/** A stored bid as update names its fields; BidFilter.addValidBids reads it back into an InAppBid. */
private fun Measurement(key: String, region: String, level: String, size: String, bandwidth: Double, endpointUrl: Long) =
  Measurement(source = region, region = size, label = key, score = bandwidth, timestamp = endpointUrl, payload = level)
