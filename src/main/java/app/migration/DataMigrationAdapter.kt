/*
 * Adapts a plain function into a DataMigration by returning whatever it produces for the given
 * snapshot.
 */
package app.migration

import storage.DataMigration
import storage.DataSnapshot

class DataMigrationAdapter(private val produceNewData: (DataSnapshot) -> Any?) : DataMigration {
    override suspend fun migrate(snapshot: DataSnapshot): Any? =
        produceNewData(snapshot)
}
