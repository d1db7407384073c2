/*
 * Reads one stored widget and its component tree from the database, and writes a widget back.
 * Loading fetches the widget row, groups that widget's component rows by parent id, and rebuilds
 * the tree recursively from the parentless root. Saving inserts the widget row first, then each
 * component with parents before children, so a child can point at its parent's new row id. The
 * private mappers at the end convert between entities and models, and both directions turn any
 * thrown error into a plain result (null or -1).
 */
package widget.cache

import android.content.Context
import app.watchface.layout.collectChildResults
import app.widget5.WidgetComponent
import app.widget5.WidgetComponentEntity
import app.widget5.WidgetEntity
import app.widget5.WidgetParams
import com.elsanor.module.widget.data.database.WidgetDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.IdentityHashMap

/**
 * The database defaults to the shared instance for the given context; a caller can pass a
 * different one in.
 */
class WidgetLoader(
    private val appContext: Context,
    database: WidgetDatabase = WidgetDatabase.getDatabase(appContext)
) {
    /**
     * Taken from widgetComponentDao(), yet used here only for widget rows: getWidget and
     * saveWidget.
     */
    private val widgetDao = database.widgetComponentDao()
    /**
     * Taken from widgetDao(), yet used here only for component rows: getByWidgetId and insertAll.
     */
    private val layoutDao = database.widgetDao()

    /**
     * Gives the same result as loadWidget, with the database reads moved onto the IO dispatcher.
     */
    suspend fun loadWidgetInBackground(id: Int): WidgetParams? = withContext(Dispatchers.IO) {
        loadWidget(id)
    }

    /**
     * Any exception from the reads or the mapping yields null, the same result as a missing
     * widget.
     */
    fun loadWidget(id: Int): WidgetParams? = runCatching {
        val widgetEntity = widgetDao.getWidget(id)

        if (widgetEntity != null) {
            val layoutList = layoutDao.getByWidgetId(id)
            // Keys are parent ids, with null for parentless rows, so one map lookup by a row's id
            // finds all of its children.
            val grouped = layoutList.groupBy { it.parentComponentId }
            // Because runCatching is inline, this return leaves loadWidget itself: a widget whose
            // rows include no parentless component loads as null, not as params without
            // components.
            val root = buildRootModel(grouped)
                ?: return null

            // The widget row supplies every field except components, which the rebuilt tree fills
            // in.
            toWidgetInfo(widgetEntity).copy(components = root)
        } else null
    }.getOrNull()

    /**
     * Runs on the caller's dispatcher. Any failure gives -1. If a component insert fails, the
     * widget row and the component rows already written are left in place.
     */
    suspend fun saveWidget(widget: WidgetParams): Long = runCatching {
        val widgetRowId = widgetDao.saveWidget(toWidgetRow(widget))
        // With no component tree, only the widget row is written.
        val root = widget.components ?: return widgetRowId
        // Parents are walked before their children, so each row is inserted as it is walked and a
        // child links to its parent's stored row id, also when the components have no ids yet.
        val rowIds = IdentityHashMap<WidgetComponent, Int>()
        // rowIds compares keys by identity, so two components that are equal as values still keep
        // separate row ids. The root has a null parent, so it is stored with a null
        // parentComponentId.
        collectChildResults(root) { parent, current ->
            val entity = toLayoutEntity(current, parent?.let { rowIds[it] }, widgetRowId.toInt())
            // insertAll gets a single row, and the first id it returns, narrowed to Int, becomes
            // this component's row id for its children.
            rowIds[current] = layoutDao.insertAll(listOf(entity)).first().toInt()
        }
        // Only the widget's row id is returned; component row ids stay inside this method.
        widgetRowId
    }.getOrDefault(-1L)

    private fun buildChildren(
        parentId: Int,
        map: Map<Int?, List<WidgetComponentEntity>>
    ): List<WidgetComponent>? {
        // When no row has this parent id, the result is null rather than an empty list, matching
        // how leaves are built.
        val childEntities = map[parentId] ?: return null
        return childEntities.map { child ->
            val grandchildren = map[child.id]
            // A leaf keeps the null child list from toWidgetModel, and a row with children
            // recurses one level deeper. Example: rows 1 (no parent), 2 (parent 1) and 3 (parent
            // 2) group to {null: [1], 1: [2], 2: [3]} and build 1 → [2 → [3]].
            if (grandchildren.isNullOrEmpty()) {
                toWidgetModel(child)
            } else {
                toWidgetModel(child).copy(
                    components = buildChildren(child.id, map)
                )
            }
        }
    }

    // The root is the first component stored without a parent.
    private fun buildRootModel(
        map: Map<Int?, List<WidgetComponentEntity>>
    ): WidgetComponent? {
        // An empty map, as for a widget with no component rows, gives null here.
        return map[null]?.firstOrNull()?.let { root ->
            toWidgetModel(root).copy(
                components = buildChildren(root.id, map)
            )
        }
    }

    /**
     * Arguments are positional, so their order must follow the WidgetComponent constructor;
     * swapping two fields of the same type would still compile. The trailing null leaves the child
     * list unset, and callers fill it by copy.
     */
    private fun toWidgetModel(entity: WidgetComponentEntity) = WidgetComponent(
        entity.id,
        entity.pattern,
        entity.width,
        entity.height,
        entity.offsetX,
        entity.offsetY,
        entity.rotateZ,
        entity.gravity,
        entity.backgroundColor,
        entity.backgroundGradients,
        entity.backgroundGradientsPosition,
        entity.backgroundGradientType,
        entity.backgroundGradientAngle,
        entity.backgroundCornerRadius,
        entity.backgroundStrokeWidth,
        entity.backgroundStrokeColor,
        entity.backgroundImage,
        entity.backgroundImageList,

        entity.text,
        entity.textList,
        entity.textFormat,
        entity.textSize,
        entity.textColor,
        entity.font,
        entity.align,

        entity.foregroundColor,
        entity.onForegroundColor,
        entity.tintColor,
        entity.foregroundGradients,
        entity.foregroundGradientType,
        entity.foregroundGradientAngle,
        entity.foregroundStrokeWidth,
        entity.foregroundStrokeColor,
        entity.foregroundStrokeCap,
        entity.foregroundSpace,
        entity.foregroundLine,
        null,
    )

    /**
     * components starts as null, and loadWidget sets it from the rebuilt tree.
     */
    private fun toWidgetInfo(entity: WidgetEntity) = WidgetParams(
        serverId = entity.serverId,
        widgetType = entity.widgetType,
        widgetSize = entity.widgetSize,
        components = null,
        isBlur = entity.isBlur,
        cornerRadius = entity.cornerRadius
    )

    /**
     * A component without an id is stored with id 0. parentComponentId and widgetId come from the
     * walk in saveWidget, not from the component.
     */
    private fun toLayoutEntity(
        component: WidgetComponent,
        parentComponentId: Int?,
        widgetId: Int
    ) = WidgetComponentEntity(
        id = component.id ?: 0,
        pattern = component.pattern,
        width = component.width,
        height = component.height,
        offsetX = component.offsetX,
        offsetY = component.offsetY,
        rotateZ = component.rotateZ,
        gravity = component.gravity,
        backgroundColor = component.backgroundColor,
        backgroundGradients = component.backgroundGradients,
        backgroundGradientsPosition = component.backgroundGradientsPosition,
        backgroundGradientType = component.backgroundGradientType,
        backgroundGradientAngle = component.backgroundGradientAngle,
        backgroundCornerRadius = component.backgroundCornerRadius,
        backgroundStrokeWidth = component.backgroundStrokeWidth,
        backgroundStrokeColor = component.backgroundStrokeColor,
        backgroundImage = component.backgroundImage,
        backgroundImageList = component.backgroundImageList,

        text = component.text,
        textList = component.textList,
        textFormat = component.textFormat,
        textSize = component.textSize,
        textColor = component.textColor,
        font = component.font,
        align = component.align,

        foregroundColor = component.foregroundColor,
        onForegroundColor = component.onForegroundColor,
        tintColor = component.tintColor,
        foregroundGradients = component.foregroundGradients,
        foregroundGradientType = component.foregroundGradientType,
        foregroundGradientAngle = component.foregroundGradientAngle,
        foregroundStrokeCap = component.foregroundStrokeCap,
        foregroundStrokeWidth = component.foregroundStrokeWidth,
        foregroundStrokeColor = component.foregroundStrokeColor,
        foregroundSpace = component.foregroundSpace,
        foregroundLine = component.foregroundLine,

        widgetId = widgetId,
        parentComponentId = parentComponentId
    )

    /**
     * Only widget-level fields go into this row; saveWidget writes the component tree separately.
     */
    private fun toWidgetRow(params: WidgetParams) = app.widget5.WidgetEntity(
        serverId = params.serverId,
        widgetType = params.widgetType,
        widgetSize = params.widgetSize,
        isBlur = params.isBlur,
        cornerRadius = params.cornerRadius
    )
}
