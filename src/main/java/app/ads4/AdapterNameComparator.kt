package app.ads4

import tech.jalvalor.core_sdk.core.AdFormat

/**
 * Comparator that orders [AdFormat] objects by their adapter name's position in a "top adapters" list.
 * Objects whose adapter names aren't in the list get index -1 and so come first.
 */
internal class AdapterNameComparator(private val adapters: List<String>) : Comparator<AdFormat> {
    override fun compare(first: AdFormat, second: AdFormat): Int {
        // indexOfFirst gives -1 for a name missing from the list; a repeated name uses its first
        // position.
        val t1 = adapters.indexOfFirst { it == first.type }
        val t2 = adapters.indexOfFirst { it == second.type }
        return compareValues(t1, t2)
    }
}
