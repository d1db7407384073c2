package app.data.dao

import app.data.model.AppSuggestion

/**
 * The app_suggestions rows. getById gives null when no row matches.
 */
interface SuggestionDao {

    suspend fun insert(appSuggestion: AppSuggestion)

    suspend fun getAll(): List<AppSuggestion>

    suspend fun getById(id: String): AppSuggestion?

    suspend fun update(appSuggestion: AppSuggestion)

}
