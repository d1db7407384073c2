package app.discovery.model

/**
 * Guarda el timestamp del último sync.
 */
data class LastSyncEntity(
    val key: String,
    val timestamp: Long
) {
    /**
     * The empty companion lets extension functions be declared on LastSyncEntity itself.
     */
    companion object
}
