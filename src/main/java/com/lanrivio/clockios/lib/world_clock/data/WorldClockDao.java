package com.lanrivio.clockios.lib.world_clock.data;

import model.ItemData;

/**
 * Every method hands its result to the continuation argument and returns an Object.
 */
public interface WorldClockDao {
    public abstract Object getAllClocks(Bf.b_2 continuation);

    public abstract Object insertClock(ItemData itemData, Bf.b_2 continuation);

    public abstract Object deleteClock(ItemData itemData, Bf.b_2 continuation);

    /**
     * Unlike insertClock, a constraint conflict aborts this insert instead of replacing the
     * existing row.
     */
    public abstract Object insertClockOrAbort(ItemData itemData, Bf.b_2 continuation);
}
