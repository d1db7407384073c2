package vast

/** Outcome of loading one VAST ad, when it is not a resolved ad. */
sealed class VastResult
