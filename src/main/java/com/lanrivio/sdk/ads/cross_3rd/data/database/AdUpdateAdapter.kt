/*
 * Rewrites a whole `ads` row: bindAd fills placeholders 1 to 14 with the entity's values,
 * including id, and placeholder 15 in the WHERE clause gets the same id, so the matched row keeps
 * its key.
 */
package com.lanrivio.sdk.ads.cross_3rd.data.database

import androidx.room.EntityDeleteOrUpdateAdapter
import migration.AdEntity
import androidx.sqlite.SQLiteStatement

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION"])
internal class AdUpdateAdapter : EntityDeleteOrUpdateAdapter<AdEntity>() {
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `ads` SET `id` = ?,`ad_id` = ?,`title_text` = ?,`body_text` = ?,`cta_text` = ?,`click_url` = ?,`impression_url` = ?,`icon_url` = ?,`media_url` = ?,`version` = ?,`created_at` = ?,`updated_at` = ?,`weight` = ?,`click_count` = ? WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: AdEntity) {
    bindAd(statement, entity)
    statement.bindLong(15, entity.id)
  }
}
