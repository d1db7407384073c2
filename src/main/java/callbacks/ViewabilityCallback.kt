package callbacks

/** Told once a polled ad page reports that its viewability measurement has started. */
fun interface ViewabilityCallback {
    fun onViewabilityGenerated()
}
