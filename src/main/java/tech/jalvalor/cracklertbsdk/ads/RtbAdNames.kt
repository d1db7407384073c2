package tech.jalvalor.cracklertbsdk.ads

import vast.AdContext
import vast.Creative

/* The names under which the RTB video ads fill the VAST macro context. */

/** The chosen media file's URL: the [ASSETURI] macro. */
internal var AdContext.endCardUrl: String?
    get() = assetUri
    set(value) { assetUri = value }

/** The creative's universal ad ids as "registry value" (VAST's [UNIVERSALADID] form). */
internal val Creative.companionsDummy: List<String>
    get() = universalAdIds.map { "${it.idRegistry ?: "unknown"} ${it.idValue}" }

/** The [UNIVERSALADID] macro value. */
internal var AdContext.companionTrackers: String?
    get() = adParameters
    set(value) { adParameters = value }
