package ads.cache

import tech.jalvalor.core_sdk.ssp.SSP

/** The adapter's name ("3", "10", …). */
val SSP.name: String get() = getName()

val SspFloorPrice.floorPrice: Double get() = fp
