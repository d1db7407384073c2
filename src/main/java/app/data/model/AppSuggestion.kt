package app.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import app.suggest.AppSuggestModel

/**
 * A row of app_suggestions: launch statistics of one app, keyed by its component name; the two
 * maps count launches per hour on week days and on weekends.
 */
@Entity(tableName = "app_suggestions")
data class AppSuggestion(
    @PrimaryKey val id: String,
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
