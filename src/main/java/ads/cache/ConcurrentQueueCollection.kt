/*
 * Exposes a ConcurrentLinkedQueue as a MutableCollection of Any by forwarding every call to the
 * backing queue, which is public and may be shared. Thread safety and iteration behaviour come
 * from the queue: iterators are weakly consistent, and size walks the whole queue.
 */
package ads.cache

import java.util.concurrent.ConcurrentLinkedQueue

class ConcurrentQueueCollection(
    val backing: ConcurrentLinkedQueue<Any> = ConcurrentLinkedQueue()
) : MutableCollection<Any> {
    override val size: Int get() = backing.size

    override fun add(element: Any): Boolean = backing.add(element)
    override fun addAll(elements: Collection<Any>): Boolean = backing.addAll(elements)
    override fun clear() = backing.clear()
    override fun contains(element: Any): Boolean = backing.contains(element)
    override fun containsAll(elements: Collection<Any>): Boolean = backing.containsAll(elements)
    override fun isEmpty(): Boolean = backing.isEmpty()
    override fun iterator(): MutableIterator<Any> = backing.iterator()
    override fun remove(element: Any): Boolean = backing.remove(element)
    override fun removeAll(elements: Collection<Any>): Boolean = backing.removeAll(elements)
    override fun retainAll(elements: Collection<Any>): Boolean = backing.retainAll(elements)
}
