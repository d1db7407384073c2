/*
 * Holds the shared pools of pages and tables that DoubleArrayTrie draws on. The c overrides reset
 * an instance before passing it to the base c: a table gives back its pages, and a page is
 * refilled with RecordUnused. New pages start filled the same way, so every slot of a fresh or
 * reused page reads as free.
 */
package trie

import vf.d_2

object TriePools {
    const val IntArrayPageSize = 768

    internal val tablePool = object : d_2<IntBlockList>(1000) {
        override fun c(instance: IntBlockList): IntBlockList {
            instance.release()
            return super.c(instance)
        }

        override fun k(): IntBlockList {
            return IntBlockList()
        }
    }

    val intArrayPool = object : d_2<IntArray>(1000) {
        override fun c(instance: IntArray): IntArray {
            instance.fill(DoubleArrayTrie.RecordUnused)
            return super.c(instance)
        }

        override fun k(): IntArray {
            return IntArray(IntArrayPageSize).apply {
                fill(DoubleArrayTrie.RecordUnused)
            }
        }
    }

    /**
     * Writes one line per used record: indent, key, " => ", value.
     */
    fun dump(trie: DoubleArrayTrie, indent: String, out: Appendable) {
        trie.indices().forEach { index ->
            out.append(indent)
            out.append(trie.keyAt(index))
            out.append(" => ")
            out.append(trie.valueAt(index))
            out.append("\n")
        }
    }
}
