/*
 * Builds the insert statement for `ads` and binds every column through bindAd, which the update
 * adapter shares, so both statements fill placeholders 1 to 14 in the same column order.
 */
package com.lanrivio.sdk.ads.cross_3rd.data.database

import androidx.room.EntityInsertAdapter
import migration.AdEntity
import androidx.sqlite.SQLiteStatement

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION"])
internal class AdInsertionAdapter : EntityInsertAdapter<AdEntity>() {
  /**
   * OR ABORT makes an insert whose id is already in the table fail with a constraint error instead
   * of replacing the existing row.
   */
  protected override fun createQuery(): String =
      "INSERT OR ABORT INTO `ads` (`id`,`ad_id`,`title_text`,`body_text`,`cta_text`,`click_url`,`impression_url`,`icon_url`,`media_url`,`version`,`created_at`,`updated_at`,`weight`,`click_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: AdEntity) {
    bindAd(statement, entity)
  }
}

/** Binds the 14 columns of [entity] in the order of the `ads` table. */
internal fun bindAd(statement: SQLiteStatement, entity: AdEntity) {
  statement.bindLong(1, entity.id)
  statement.bindText(2, entity.adId)
  statement.bindText(3, entity.titleText)
  statement.bindText(4, entity.bodyText)
  statement.bindText(5, entity.ctaText)
  statement.bindText(6, entity.clickUrl)
  statement.bindText(7, entity.impressionUrl)
  statement.bindText(8, entity.iconUrl)
  statement.bindText(9, entity.mediaUrl)
  statement.bindText(10, entity.version)
  statement.bindLong(11, entity.createdAt)
  statement.bindLong(12, entity.updatedAt)
  // weight and click_count are converted to Long, the only integer type bindLong takes; column
  // order here must match the column list in both queries.
  statement.bindLong(13, entity.weight.toLong())
  statement.bindLong(14, entity.clickCount.toLong())
}
