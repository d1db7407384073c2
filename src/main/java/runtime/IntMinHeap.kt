/*
 * Keeps ints in a list-backed binary heap whose root is the largest value. add sifts a new value
 * up past every smaller parent, and popMin takes the root value and sifts the moved last element
 * down each time a copy is removed.
 */
package runtime

import runtime.o_2

internal class IntMinHeap(private val values: MutableList<Int> = mutableListOf()) {

    fun add(value: Int) {
        // Only the root and the last slot are checked, so a duplicate stored elsewhere is added
        // again; popMin later drains all copies of the top value.
        if (values.isNotEmpty()) {
            if (values[0] == value)
                return

            if (values[values.lastIndex] == value)
                return
        }

        var childIndex = values.size
        values.add(value)

        while (childIndex > 0) {
            // For child index 4 this gives (5 >>> 1) - 1 = 1, the same as (4 - 1) / 2; the
            // children of p sit at 2p + 1 and 2p + 2.
            val parentIndex = (childIndex + 1).ushr(1) - 1

            val parentValue = values[parentIndex]

            if (value <= parentValue)
                break

            values[childIndex] = parentValue
            childIndex = parentIndex
        }

        values[childIndex] = value
    }

    fun isNotEmpty(): Boolean = values.isNotEmpty()

    fun peek(): Int = values.first()

    fun popMin(): Int {
        if (values.size <= 0) {
            o_2.t("Set is empty")
        }
        val min = values[0]

        // Removes every copy of the top value, sifting the moved last element down each time.
        while (values.isNotEmpty() && values[0] == min) {
            values[0] = values.last()
            values.removeAt(values.lastIndex)

            val size = values.size
            // Only indexes below size / 2 have a left child: for size 5, nodes 0 and 1.
            val limitChildIndex = size.ushr(1)
            var parentIndex = 0

            while (parentIndex < limitChildIndex) {
                val parentValue = values[parentIndex]
                val rightChildIndex = (parentIndex + 1) * 2
                val childIndex = rightChildIndex - 1
                val childValue = values[childIndex]

                if (rightChildIndex < size) {
                    val rightChildValue = values[rightChildIndex]
                    // When the right child is larger but not above the parent, the left child is
                    // smaller still, so the sift can stop.
                    if (rightChildValue > childValue) {
                        if (rightChildValue > parentValue) {
                            values[parentIndex] = rightChildValue
                            values[rightChildIndex] = parentValue
                            parentIndex = rightChildIndex
                            continue
                        }

                        break
                    }
                }

                if (childValue > parentValue) {
                    values[parentIndex] = childValue
                    values[childIndex] = parentValue
                    parentIndex = childIndex
                } else break
            }
        }

        return min
    }

}
