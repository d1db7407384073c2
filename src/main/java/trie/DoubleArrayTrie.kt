/*
 * Keeps key/value pairs as begin/end ranges into a shared CharBuilder, indexed by an
 * open-addressing hash table held in pooled int pages of six ints per record. insert hashes the
 * key range and probes linearly for a free slot. It links any earlier record with the same key to
 * the new one, and it grows the table first once it is three quarters full. get probes the same
 * way and returns the value of the first match it meets. Record offsets from indices feed keyAt,
 * valueAt and TriePools.dump.
 */
package trie

import chars.CharBuilder
import chars.TrieStringOps
import kotlin.math.abs

class DoubleArrayTrie (
        private val builder: CharBuilder
) {
    companion object {
        const val Fields = 6
        const val RecordUnused = -1
        const val RehashThreshold = 0.75
    }

    /**
     * Number of record slots; 0 until the first insert, then 128, 384, 896 and so on as rehash
     * grows it.
     */
    private var capacity = 0
    private var size = 0

    // open addressing with linear probing
    // each record holds: int hash, int key start, int key end, int value start, int value end, int next
    private var table: IntBlockList = TriePools.tablePool.H0()

    // grows the table and inserts every record again
    private fun rehash() {
        val beforeSize = size
        val old = table
        size = 0
        // Doubles and sets bit 0x80: 0 becomes 128, 128 becomes 384, 384 becomes 896.
        capacity = capacity shl 1 or 0x80
        table = TriePools.tablePool.H0()
        // Pages go from 0 to 1, 1 to 3 and 3 to 7, and a 768-int page holds 128 records, so the
        // page count times 128 equals the new capacity.
        val tableSize = (old.getSize() shl 1) or 0x01
        table.allocatePages(tableSize)
        // Only fields 1 to 4 are copied; insert recomputes the stored hash and the same-key links.
        old.indices().forEach { index ->
            insert(old[index + 1], old[index + 2], old[index + 3], old[index + 4])
        }
        TriePools.tablePool.r1(old)
        // Each old record must have been inserted exactly once.
        require(beforeSize == size)
    }

    private fun shouldGrow(): Boolean = size >= capacity * RehashThreshold

    fun get(key: String): CharSequence? {
        // Also guards the modulo below, since capacity is 0 before the first insert.
        if (size == 0) {
            return null
        }

        val hash = TrieStringOps.hash(key)
        var index = abs(hash) % capacity

        while (true) {
            val offset = index * Fields
            // A free slot ends the probe chain, so the key is absent.
            if (table[offset] == RecordUnused) {
                return null
            }

            if (matchesAt(key, offset)) {
                return valueAt(offset)
            }

            index = (index + 1) % capacity
        }
    }

    private fun matchesAt(key: CharSequence, offset: Int): Boolean {
        val kbeg = table[offset + 1]
        val klen = table[offset + 2]
        return TrieStringOps.matches(builder, kbeg, klen, key)
    }

    // inserts a record; the last earlier record with the same key gets linked to it
    fun insert(kbeg: Int, klen: Int, vbeg: Int, vlen: Int) {
        // With size and capacity both 0, the first insert always rehashes, which allocates the
        // first page.
        if (shouldGrow()) {
            rehash()
        }

        val hash = TrieStringOps.hashRange(builder, kbeg, klen)
        val key = builder.subSequence(kbeg, klen)

        // abs keeps the start slot non-negative; for example, hash -300 with capacity 128 starts
        // at slot 44.
        var index = abs(hash) % capacity
        var offset: Int; var anchor = -1

        while (true) {
            offset = index * Fields
            if (table[offset] == RecordUnused) {
                break
            }

            // Scanning goes on past matches, so anchor ends as the last same-key record before the
            // free slot.
            if (matchesAt(key, offset)) {
                anchor = index
            }

            index = (index + 1) % capacity
        }

        // A non-negative hash here also marks the slot as used, since free slots hold
        // RecordUnused.
        table[offset] = abs(hash)
        table[offset + 1] = kbeg
        table[offset + 2] = klen
        table[offset + 3] = vbeg
        table[offset + 4] = vlen
        table[offset + 5] = RecordUnused

        // link the earlier record with the same key to this one
        if (anchor != -1) {
            // The link stores the slot index, not the int offset.
            table[anchor * Fields + 5] = index
        }

        size += 1
    }

    fun clear() {
        // Capacity 0 makes the next insert rehash from the fresh empty table.
        size = 0
        capacity = 0
        TriePools.tablePool.r1(table)
        table = TriePools.tablePool.H0()
    }

    /**
     * offset is an int offset as yielded by indices, not a slot index.
     */
    fun keyAt(offset: Int): CharSequence {
        val kbeg = table[offset + 1]
        val klen = table[offset + 2]
        return builder.subSequence(kbeg, klen)
    }

    fun valueAt(offset: Int): CharSequence {
        val vbeg = table[offset + 3]
        val vlen = table[offset + 4]
        return builder.subSequence(vbeg, vlen)
    }

    fun indices(): Sequence<Int> = table.indices()

    override fun toString(): String =
            StringBuilder().apply { TriePools.dump(this@DoubleArrayTrie, "", this) }.toString()
}
