package com.lanrivio.clockios.lib.world_clock.data

import model.ItemData

interface WorldClockDao {
    suspend fun getAllClocks(): List<ItemData>

    suspend fun insertClock(itemData: ItemData)

    suspend fun deleteClock(itemData: ItemData): Int

    /**
     * Unlike insertClock, a constraint conflict aborts this insert instead of replacing the
     * existing row.
     */
    suspend fun insertClockOrAbort(itemData: ItemData)
}
