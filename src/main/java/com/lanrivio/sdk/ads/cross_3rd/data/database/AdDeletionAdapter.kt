/*
 * Deletes one `ads` row by primary key; only the entity's id is bound to the single placeholder,
 * so its other fields do not affect which row goes.
 */
package com.lanrivio.sdk.ads.cross_3rd.data.database

import androidx.room.EntityDeleteOrUpdateAdapter
import migration.AdEntity
import androidx.sqlite.SQLiteStatement

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION"])
internal class AdDeletionAdapter : EntityDeleteOrUpdateAdapter<AdEntity>() {
  protected override fun createQuery(): String = "DELETE FROM `ads` WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: AdEntity) {
    statement.bindLong(1, entity.id)
  }
}
