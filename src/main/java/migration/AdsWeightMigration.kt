/*
 * Upgrades the Room schema from 1 to 2 by adding a non-null weight integer column to ads; existing
 * rows get 0.
 */
package migration

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

class AdsWeightMigration : Migration(1, 2) {
    override fun migrate(connection: SQLiteConnection) {
        connection.execSQL(
            "ALTER TABLE `ads` ADD COLUMN `weight` INTEGER NOT NULL DEFAULT 0"
        )
    }
}
