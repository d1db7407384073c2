package ads.cache

/**
 * Adapts a block to Function0<Boolean>.
 */
private class BooleanBlockAdapter(
  private val block: () -> Any?
) : Function0<Boolean> {
  override fun invoke(): Boolean {
    // Throws if the block returns null or any non-Boolean value.
    return block() as Boolean
  }
}
