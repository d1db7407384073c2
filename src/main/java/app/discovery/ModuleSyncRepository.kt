/*
 * Implements ModuleSource by storing AppSuggestModel values as AppSuggestion rows through the
 * search DAO. Values are converted to rows on write and back to models on read.
 */
package app.discovery

import android.content.Context
import app.suggest.AppSuggestModel
import app.suggest.ModuleSource
import app.data.model.AppSuggestion
import com.pritebex.smartsearch.data.module_db.ModuleDatabase

class ModuleSyncRepository(
    context: Context
) : ModuleSource {
    private val database = ModuleDatabase.getDatabase(context)

    private val moduleDao = database.getSearchDao()

    override suspend fun update(model: AppSuggestModel) {
        val entity = AppSuggestion.fromModel(model)

        val componentName =  model.componentName.toString()
        // The component name's string form is the lookup id, and whether a row exists picks update
        // or insert.
        val existing = moduleDao.getById(componentName)

        if (existing != null) {
            moduleDao.update(entity)
        } else {
            moduleDao.insert(entity) // fallback
        }
    }

    override suspend fun getAll(): List<AppSuggestModel> =
        moduleDao.getAll().map { AppSuggestion.toModel(it) }
}
