package serialization

import kotlinx.serialization.json.Json

/** Decodes bid responses; fields the SDK does not know are skipped. */
object BidResponseSerializers {
    val json = Json { ignoreUnknownKeys = true; isLenient = true }
    val decoder get() = json
}
