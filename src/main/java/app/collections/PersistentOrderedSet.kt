/*
 * A mutable set that keeps its elements as the keys of a PersistentOrderedMap, so membership, add,
 * remove, clear and iteration all go straight to that map. The bulk operations first call
 * ensureMutable on the map and then use AbstractMutableSet's per-element loops, which come back
 * through add, remove and iterator. freeze marks the map frozen and returns this set, or a shared
 * empty instance when the set has no elements.
 */
package app.collections

import java.io.Serializable

class PersistentOrderedSet<E>(private val map: PersistentOrderedMap<E, *> = PersistentOrderedMap<E, Nothing>()) :
    AbstractMutableSet<E>(), Serializable {

    fun freeze(): Set<E> {
        map.markFrozen()
        return if (size > 0) this else EMPTY
    }

    override val size: Int
        get() = map.size

    override fun contains(element: E): Boolean = map.containsKey(element)

    override fun add(element: E): Boolean = map.addKey(element) >= 0

    override fun remove(element: E): Boolean = map.removeKey(element)

    override fun retainAll(elements: Collection<E>): Boolean {
        map.ensureMutable()
        return super.retainAll(elements)
    }

    override fun clear() = map.clear()

    override fun isEmpty(): Boolean = map.isEmpty()

    override fun iterator(): MutableIterator<E> = map.keyIterator()

    override fun addAll(elements: Collection<E>): Boolean {
        map.ensureMutable()
        return super.addAll(elements)
    }

    override fun removeAll(elements: Collection<E>): Boolean {
        map.ensureMutable()
        return super.removeAll(elements)
    }

    private companion object {
        private val EMPTY = PersistentOrderedSet<Nothing>(PersistentOrderedMap.empty())
    }
}
