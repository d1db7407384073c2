/*
 * Combines a Boolean and an Int into a Pair, for use as a suspending combiner.
 */
package app.gallery2

internal class BooleanIntPairMapper : suspend (Boolean, Int) -> Pair<Boolean, Int> {
    override suspend fun invoke(p1: Boolean, p2: Int): Pair<Boolean, Int> =
        p1 to p2
}
