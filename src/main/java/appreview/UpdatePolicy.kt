package appreview

/** When a flexible Play update is started rather than the review prompt. */
object UpdatePolicy {
    /** The installed version must be at least this many days older than the store's. */
    fun minStalenessDays(): Int = 3
}
