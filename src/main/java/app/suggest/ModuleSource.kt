package app.suggest

/**
 * Where app launch statistics are kept between sessions.
 */
interface ModuleSource {
    suspend fun update(model: AppSuggestModel)

    suspend fun getAll(): List<AppSuggestModel>
}
