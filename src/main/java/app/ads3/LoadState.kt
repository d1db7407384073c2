package app.ads3

/** Where an ad manager's current ad stands: none yet, loading, ready, failed or capped for the day. */
enum class LoadState { INIT, LOADING, SUCCESS, ERROR, LIMIT }
