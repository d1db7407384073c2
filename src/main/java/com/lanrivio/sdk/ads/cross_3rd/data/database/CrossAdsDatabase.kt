package com.lanrivio.sdk.ads.cross_3rd.data.database

import androidx.room.RoomDatabase

/**
 * Abstract Room database; the concrete schema and DAO wiring are in CrossAdsDatabase_Impl.
 */
abstract class CrossAdsDatabase : RoomDatabase() {
    companion object
}
