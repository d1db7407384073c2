/*
 * Formats a universal ad ID as its registry, a space, then its value.
 */
package ad.events

import vast.UniversalAdId

class PairFormatter2 : (UniversalAdId) -> String {
    companion object {
        val instance = PairFormatter2()
    }

    override fun invoke(p1: UniversalAdId): String {
        return "${p1.idRegistry} ${p1.idValue}"
    }
}
