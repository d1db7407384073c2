package ads.cache

/**
 * Checks whether a timestamp is older than the given age.
 */
private class ExpiryPredicate(
  private val now: Long,
  private val maxAge: Long
) : Function1<Long, Boolean> {
  override fun invoke(timestamp: Long): Boolean {
    // Strictly older: a timestamp equal to now - maxAge is not expired.
    return timestamp < now - maxAge
  }
}
