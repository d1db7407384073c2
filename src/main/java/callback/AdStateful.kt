package callback

/**
 * An ad holder that may have nothing to show.
 */
interface AdStateful {
    fun isEmpty(): Boolean
}
