/*
 * Presents a growable list of pooled 768-int pages as one flat int array, where index i lives in
 * page i / 768 at position i % 768. DoubleArrayTrie stores its six-int records here, and since 768
 * is a multiple of 6, no record spans two pages.
 */
package trie

internal class IntBlockList {
    private val pages = mutableListOf<IntArray>()

    fun getSize(): Int = pages.size

    operator fun get(index: Int): Int {
        // For example, index 800 maps to page 1, position 32.
        val pageIndex = index / TriePools.IntArrayPageSize
        val delta = index % TriePools.IntArrayPageSize
        return pages[pageIndex][delta]
    }

    // offsets of all used records, one record every Fields ints
    fun indices(): Sequence<Int> = sequence {
        var index = 0
        for (page in pages) {
            (0 until page.size step DoubleArrayTrie.Fields).forEach {
                // Only a record's first int decides whether it counts as used.
                if (get(index) != DoubleArrayTrie.RecordUnused) yield(index)
                index += DoubleArrayTrie.Fields
            }
        }
    }

    fun allocatePages(size: Int) {
        (0 until size).forEach {
            pages.add(TriePools.intArrayPool.H0())
        }
    }

    fun release() {
        pages.forEach { TriePools.intArrayPool.r1(it) }
        pages.clear()
    }

    operator fun set(index: Int, element: Int) {
        val pageIndex = index / TriePools.IntArrayPageSize
        val delta = index % TriePools.IntArrayPageSize
        pages[pageIndex][delta] = element
    }
}
