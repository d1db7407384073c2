package app.ui2

/** Called by [PeriodicUpdater] on each tick. */
fun interface UpdateCallback {
    fun onUpdate()
}
