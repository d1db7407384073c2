/*
 * Implements AdDao for the `ads` table: insert, update and delete each run their adapter inside
 * performBlocking on the given RoomDatabase, with a writable connection inside a transaction. The
 * adapters supply the SQL and bind the AdEntity fields, so this class holds no SQL of its own.
 */
package com.lanrivio.sdk.ads.cross_3rd.data.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import kotlin.reflect.KClass
import migration.AdDao
import migration.AdEntity

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION"])
public class AdDaoImpl(
  __db: RoomDatabase,
) : AdDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfAdEntity: EntityInsertAdapter<AdEntity>
  private val __deleteAdapterOfAdEntity: EntityDeleteOrUpdateAdapter<AdEntity>
  private val __updateAdapterOfAdEntity: EntityDeleteOrUpdateAdapter<AdEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfAdEntity = AdInsertionAdapter()
    this.__deleteAdapterOfAdEntity = AdDeletionAdapter()
    this.__updateAdapterOfAdEntity = AdUpdateAdapter()
  }

  override fun insert(ad: AdEntity) = performBlocking(__db, false, true) { __insertAdapterOfAdEntity.insert(it, ad) }

  /**
   * Returns the number of rows changed, which is 0 when no row has the entity's id; delete reports
   * its count the same way.
   */
  override fun update(ad: AdEntity): Int = performBlocking(__db, false, true) { __updateAdapterOfAdEntity.handle(it, ad) }

  override fun delete(ad: AdEntity): Int = performBlocking(__db, false, true) { __deleteAdapterOfAdEntity.handle(it, ad) }

  public companion object {
    public fun emptyList(): List<KClass<*>> = kotlin.collections.emptyList()
  }
}
