package com.lanrivio.sdk.ads.cross_3rd.data.database

import androidx.room.EntityInsertAdapter
import migration.AdEntity
import androidx.sqlite.SQLiteStatement

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION"])
internal class AdInsertionAdapter : EntityInsertAdapter<AdEntity>() {
  /**
   * OR ABORT makes a duplicate id fail instead of replacing the row. The 14 placeholders follow
   * the listed column order.
   */
  protected override fun createQuery(): String =
      "INSERT OR ABORT INTO `ads` (`id`,`ad_id`,`title_text`,`body_text`,`cta_text`,`click_url`,`impression_url`,`icon_url`,`media_url`,`version`,`created_at`,`updated_at`,`weight`,`click_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: AdEntity) {
    // Binding an entity always fails.
    throw NullPointerException()
  }
}
