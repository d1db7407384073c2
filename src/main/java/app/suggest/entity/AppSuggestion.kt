package app.suggest.entity

import app.suggest.AppSuggestModel

/**
 * One app_suggestions row, keyed by the app's component name; the two maps count launches per
 * hour of the day on weekdays and at weekends.
 */
data class AppSuggestion(
    val id: String,
    val appName: String,
    val packageName: String,
    val className: String,
    val timeClickOpenLatest: Long,
    val countClickOpen: Int,
    val timeClickOpenHourWeekDay: Map<Int, Int>,
    val timeClickOpenHourWeekend: Map<Int, Int>
) {
    companion object {
        @Suppress("UNCHECKED_CAST")
        fun fromModel(model: AppSuggestModel) = AppSuggestion(
            model.componentName.toString(),
            model.appName,
            model.packageName,
            model.className,
            model.timeClickOpenLatest,
            model.countClickOpen,
            model.timeClickOpenHourWeekDay as Map<Int, Int>,
            model.timeClickOpenHourWeekend as Map<Int, Int>
        )

        fun toModel(entity: AppSuggestion) = AppSuggestModel(
            entity.appName,
            entity.packageName,
            entity.className,
            entity.timeClickOpenLatest,
            entity.countClickOpen,
            entity.timeClickOpenHourWeekDay,
            entity.timeClickOpenHourWeekend
        )
    }
}
