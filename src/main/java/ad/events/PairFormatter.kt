/*
 * Formats a universal ad id as its registry and value separated by a single space.
 */
package ad.events

import vast.UniversalAdId

class PairFormatter : (UniversalAdId) -> String {
    override fun invoke(universalAdId: UniversalAdId): String {
        return "${universalAdId.idRegistry} ${universalAdId.idValue}"
    }

    companion object {
        val INSTANCE = PairFormatter()
    }
}
