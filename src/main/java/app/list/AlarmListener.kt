package app.list

/**
 * Told by a reorderable list when the user drags rows into a new order or deletes a row.
 */
interface AlarmListener<T> {
    fun onItemsReordered(list: List<T>)

    fun onDeleteItem(item: T)
}
