/*
 * Adapts a CopyOnWriteArrayList to MutableList by sending every operation straight to the backing
 * list, so callers get its thread-safety. Each write copies the backing array, while reads need no
 * locking. Both items and backing expose the same instance, so changes made through either one
 * show up in this wrapper.
 */
package ads.cache

import java.util.concurrent.CopyOnWriteArrayList

class CopyOnWriteList<T>(val backing: CopyOnWriteArrayList<T>) : MutableList<T> {

    /**
     * Returns the backing instance itself, not a snapshot, so writes made through it change this
     * list.
     */
    val items: CopyOnWriteArrayList<T>
        get() = backing

    override val size: Int
        get() = backing.size

    /**
     * On a CopyOnWriteArrayList this always returns true, and each call copies the internal array.
     */
    override fun add(element: T) = backing.add(element)

    override fun addAll(elements: Collection<T>) = backing.addAll(elements)

    /**
     * The iterators of CopyOnWriteArrayList see a snapshot taken when they are created. They throw
     * UnsupportedOperationException on remove, set or add, and they never throw
     * ConcurrentModificationException.
     */
    override fun listIterator(): MutableListIterator<T> {
        return backing.listIterator()
    }

    override fun remove(element: T) = backing.remove(element)

    override fun clear() = backing.clear()

    override fun contains(element: T) = backing.contains(element)

    override fun containsAll(elements: Collection<T>) = backing.containsAll(elements)

    override fun get(index: Int) = backing[index]

    override fun indexOf(element: T) = backing.indexOf(element)

    override fun isEmpty() = backing.isEmpty()

    override fun iterator(): MutableIterator<T> {
        return backing.iterator()
    }

    override fun lastIndexOf(element: T) = backing.lastIndexOf(element)

    override fun removeAll(elements: Collection<T>) = backing.removeAll(elements)

    override fun retainAll(elements: Collection<T>) = backing.retainAll(elements)

    override fun set(index: Int, element: T) = backing.set(index, element)

    override fun listIterator(index: Int): MutableListIterator<T> {
        return backing.listIterator(index)
    }

    override fun add(index: Int, element: T) = backing.add(index, element)

    override fun addAll(index: Int, elements: Collection<T>) = backing.addAll(index, elements)

    override fun removeAt(index: Int) = backing.removeAt(index)

    /**
     * A subList of CopyOnWriteArrayList is a live view, and it throws
     * ConcurrentModificationException once the backing list is changed by any route other than the
     * view.
     */
    override fun subList(fromIndex: Int, toIndex: Int): MutableList<T> {
        return backing.subList(fromIndex, toIndex)
    }

    /**
     * Starts with a new empty CopyOnWriteArrayList.
     */
    constructor() : this(CopyOnWriteArrayList())
}
