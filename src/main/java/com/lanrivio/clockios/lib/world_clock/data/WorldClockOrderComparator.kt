package com.lanrivio.clockios.lib.world_clock.data

import model.ItemData

// Clocks missing from the saved order get index -1 and sort first
class WorldClockOrderComparator(
    private val tzIndex: HashMap<String, Int>
) : java.util.Comparator<ItemData> {

    override fun compare(a: ItemData, b: ItemData): Int {
        val ai = tzIndex.getOrElse(a.timezoneId) { -1 }
        val bi = tzIndex.getOrElse(b.timezoneId) { -1 }
        // Equal indices return 0 and sortedWith is stable, so unordered clocks keep the DAO's
        // order.
        return compareValues(ai, bi)
    }
}
