/*
 * Builds a BlockDrawable canvas from a WidgetParams component tree. loadWidgetData picks the
 * canvas size, then walks the tree parent-first through collectChildResults. For each component it
 * chooses an ElementRenderer and an ElementDrawer by pattern string, computes Bounds relative to
 * the parent's Bounds, and loads images and a typeface on the IO dispatcher. The resulting
 * WidgetLayer list keeps traversal order, and adjacent layers sharing a schedule tag are grouped
 * into LayerBlocks before reaching the canvas.
 */
package app.watchface.layout

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Typeface
import androidx.core.graphics.drawable.toBitmap
import app.battery.draw.BaseDrawer
import app.battery.draw.BatteryBarLayer
import app.battery.draw.BatteryColorLayer
import app.battery.draw.BatteryFrameLayer
import app.battery.draw.BatteryImageLayer
import app.battery.draw.BatteryLayer
import app.battery.draw.BatteryRingLayer
import app.battery.draw.CalendarDrawer
import app.battery.draw.ClockLayer
import app.battery.draw.ElementRenderer
import app.battery.draw.HourDrawer
import app.battery.draw.MinuteDrawer
import app.battery.draw.SecondDrawer
import app.render.BlockDrawable
import app.ui2.FontCache
import app.widget5.WidgetComponent
import app.widget5.WidgetParams
import app.widget6.Bounds
import app.widget6.DrawerProperties
import app.widget6.LayerBlock
import app.widget6.WidgetLayer
import com.bumptech.glide.Glide
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import updaters.BatteryUpdater
import updaters.DateChangeUpdater
import updaters.ElementDrawer
import updaters.StaticUpdater
import updaters.TimeChangeUpdater
import updaters.TimerUpdater

/**
 * Runs on Dispatchers.IO because Glide's submit().get() blocks until the image is decoded. Each
 * load is wrapped in runCatching, so a bad URL or font gives null instead of aborting the whole
 * layout.
 */
private suspend fun loadElementAssets(
    widget: WidgetComponent,
    context: Context,
    bounds: Bounds
): DrawerProperties = withContext(Dispatchers.IO) {
    val backgroundBitmap = runCatching<Bitmap?> {
        widget.backgroundImage?.let { url ->
            Glide.with(context)
                .load(url)
                .override(bounds.width, bounds.height)
                .submit()
                .get()
                .toBitmap()
        }
    }.getOrNull()

    // One entry per URL, with failed loads kept as null entries so indices stay aligned with
    // backgroundImageList; the whole list is null when the widget has none.
    val backgroundImageList = widget.backgroundImageList?.map { url ->
        runCatching<Bitmap?> {
            Glide.with(context)
                .load(url)
                .override(bounds.width, bounds.height)
                .submit()
                .get()
                .toBitmap()
        }.getOrNull()
    }

    val typeface = runCatching<Typeface?> {
        widget.font?.let { FontCache.loadTypeface(context, it) }
    }.getOrNull()

    DrawerProperties(
        backgroundBitmap,
        backgroundImageList,
        typeface,
    )
}

/**
 * Pre-order walk that skips null children; returning true from action skips that node's subtree
 * but not its siblings.
 */
suspend fun forEachRecursive(
    node: WidgetComponent,
    parent: WidgetComponent?,
    action: suspend (parent: WidgetComponent?, child: WidgetComponent) -> Boolean,
) {
    if (action(parent, node)) return
    node.components?.forEach { child ->
        if (child != null) forEachRecursive(child, node, action)
    }
}

/**
 * The root is passed with a null parent and children with their real parent, results come out in
 * pre-order, and null results are dropped; the inner lambda always returns false, so every node is
 * visited.
 */
suspend fun <T> collectChildResults(
    root: WidgetComponent,
    action: suspend (parent: WidgetComponent?, child: WidgetComponent) -> T?,
): List<T> {
    val results = mutableListOf<T>()
    val rootResult = action(null, root)
    if (rootResult != null) results.add(rootResult)
    root.components?.forEach { child ->
        if (child != null) {
            forEachRecursive(child, root) { p, child ->
                val r = action(p, child)
                if (r != null) results.add(r)
                false
            }
        }
    }
    return results
}

// 将相邻且名称相同的图层合并为一组
private fun List<WidgetLayer>.groupByName(): List<LayerBlock> {
    // Groups only consecutive runs, so tags A, A, B, A become three blocks: A with two layers, B
    // with one, A with one.
    if (isEmpty()) return emptyList()
    val result = mutableListOf<LayerBlock>()
    var group = mutableListOf(first())
    var name = first().scheduleStrategy.tag
    for (i in 1 until size) {
        val layer = get(i)
        if (layer.scheduleStrategy.tag == name) {
            group.add(layer)
        } else {
            result.add(LayerBlock(name, group))
            group = mutableListOf(layer)
            name = layer.scheduleStrategy.tag
        }
    }
    // Flushes the last open group, which the loop never adds itself.
    result.add(LayerBlock(name, group))
    return result
}

/**
 * The offset is added to the parent's origin, missing width or height inherit the parent's, and
 * gravity aligns within the parent's size; e.g. parent x=0 and width 512, child width 100, offsetX
 * 10, gravity 0x20 gives x = 10 + 206 = 216.
 */
fun computeLayout(
    widget: WidgetComponent,
    parentBounds: Bounds,
): Bounds {
    val x = parentBounds.x + (widget.offsetX ?: 0)
    val y = parentBounds.y + (widget.offsetY ?: 0)
    val w = widget.width ?: parentBounds.width
    val h = widget.height ?: parentBounds.height

    return Bounds(w, h, x + alignOffset(parentBounds.width, w, widget.gravity ?: 0), y + alignOffsetY(parentBounds.height, h, widget.gravity ?: 0), widget.rotateZ ?: 0f, widget.gravity ?: 0)
}

/**
 * Bit 0x20 is tested before bit 4, so centering wins when both are set; a child wider than its
 * parent gets a negative offset.
 */
fun alignOffset(parentWidth: Int, childWidth: Int, gravity: Int): Int {
    return when {
        // 水平居中
        gravity and 0x20 != 0 -> ((parentWidth - childWidth) * 0.5f).toInt()
        // 右对齐
        gravity and 4 != 0 -> parentWidth - childWidth
        // 默认 左对齐
        else -> 0
    }
}

/**
 * Same as alignOffset but keeps a 12 pixel inset on the left and right cases; centering gets no
 * inset.
 */
fun alignOffsetWithPadding(parentWidth: Int, childWidth: Int, gravity: Int): Int {
    return when {
        // 水平居中
        gravity and 0x20 != 0 -> ((parentWidth - childWidth) * 0.5f).toInt()
        // 右对齐
        gravity and 4 != 0 -> parentWidth - childWidth - 12
        // 默认 左对齐
        else -> 12
    }
}

/**
 * Returns a text baseline y inside a box of parentHeight, where ascent is negative; e.g. height
 * 100, ascent -40, descent 10 centers at (100 - (-30)) / 2 = 65, bottom gives 90, top gives 40.
 */
fun baselineOffset(
    parentHeight: Int,
    metrics: Paint.FontMetrics,
    gravity: Int
): Int {
    return when {
        // 垂直居中
        gravity and 0x10 != 0 -> ((parentHeight - (metrics.descent + metrics.ascent)) * 0.5f)
        // 下对齐
        gravity and 8 != 0 -> (parentHeight - metrics.descent)
        // 默认 上对齐
        else -> abs(metrics.ascent)
    }.toInt()
}

/**
 * Vertical counterpart of alignOffset, with 0x10 for center tested before 8 for bottom.
 */
fun alignOffsetY(
    parentHeight: Int,
    childHeight: Int,
    gravity: Int
): Int {
    return when {
        // 垂直居中
        gravity and 0x10 != 0 -> ((parentHeight - childHeight) * 0.5f).toInt()
        // 下对齐
        gravity and 8 != 0 -> parentHeight - childHeight
        // 默认 上对齐
        else -> 0
    }
}

/**
 * Pattern strings must match exactly; any other pattern, including simple_date_format and
 * simple_battery_percent, falls back to BaseDrawer.
 */
fun createElement(widget: WidgetComponent, context: Context): ElementRenderer = when (widget.pattern) {
    "clock_analog" -> ClockLayer(context.applicationContext)
    "clock_analog_minute_image" -> MinuteDrawer(context.applicationContext)
    "clock_analog_hour_image" -> HourDrawer(context.applicationContext)
    "clock_analog_second_image" -> SecondDrawer(context.applicationContext)
    "calendar_month" -> CalendarDrawer(context.applicationContext)
    "battery_block_percent" -> BatteryLayer(context.applicationContext)
    "batter_text_state" -> BatteryImageLayer(context.applicationContext)
    "battery_ring" -> BatteryRingLayer(context.applicationContext)
    "battery_solid_block_percent" -> BatteryBarLayer(context.applicationContext)
    "battery_text_percent_color_state" -> BatteryColorLayer(context.applicationContext)
    "batter_image_state" -> BatteryFrameLayer(context.applicationContext)
    else -> BaseDrawer(context.applicationContext)
}

/**
 * Chooses how often each element refreshes; unmatched patterns get StaticUpdater.
 */
fun createRenderer(widget: WidgetComponent, context: Context): ElementDrawer = when (widget.pattern) {
    "simple_date_format" -> {
        // 分析格式字符串，判断应该使用哪种Updater
        val format = widget.textFormat.orEmpty()
        // Seconds are checked first, so HH:mm:ss gets the one second timer; uppercase M is not
        // tested, so yyyy-MM-dd, or a null or empty format, falls to the daily updater.
        when {
            // 包含秒字符，使用1秒更新间隔
            format.contains('s') || format.contains('S') -> TimerUpdater(TimeUnit.SECONDS.toMillis(1))
            // 包含分或小时字符，使用每分钟更新
            format.contains('m') || format.contains('h') || format.contains('H') ||
                format.contains('k') || format.contains('K') -> TimeChangeUpdater(context.applicationContext)
            // 只有日期部分，使用每天更新
            else -> DateChangeUpdater(context.applicationContext)
        }
    }

    "clock_analog" -> TimerUpdater(TimeUnit.SECONDS.toMillis(1))
    "clock_analog_minute_image" -> TimeChangeUpdater(context.applicationContext)
    "clock_analog_hour_image" -> TimeChangeUpdater(context.applicationContext)
    "clock_analog_second_image" -> TimerUpdater(TimeUnit.SECONDS.toMillis(1))
    "calendar_month" -> DateChangeUpdater(context.applicationContext)
    "simple_battery_percent" -> BatteryUpdater(context.applicationContext)
    "battery_block_percent" -> BatteryUpdater(context.applicationContext)
    "batter_text_state" -> BatteryUpdater(context.applicationContext)
    "battery_ring" -> BatteryUpdater(context.applicationContext)
    "battery_solid_block_percent" -> BatteryUpdater(context.applicationContext)
    "battery_text_percent_color_state" -> BatteryUpdater(context.applicationContext)
    "batter_image_state" -> BatteryUpdater(context.applicationContext)
    else -> StaticUpdater()
}

suspend fun loadWidgetData(
    params: WidgetParams,
    context: Context
): BlockDrawable {
    // 根据尺寸规格确定画布大小
    var width = 1
    // An unrecognised size string leaves the canvas at 1 by 1.
    var height = 1
    when (params.widgetSize) {
        "4x4" -> {
            width = 1087
            height = 1087
        }
        "4x2" -> {
            width = 1087
            height = 512
        }
        "2x2" -> {
            width = 512
            height = 512
        }
    }
    val block = BlockDrawable(width, height)

    // The root's parent key is null and never stored, so the root falls back to full canvas bounds
    // at the origin.
    val boundsMap = mutableMapOf<WidgetComponent?, Bounds>()

    val blocks = params.components?.let { root ->
        collectChildResults(root) { parent, child ->
            val drawer = createElement(child, context)
            val renderer = createRenderer(child, context).apply {
                // Every renderer is bound to the same shared canvas.
                setDrawable(block)
            }
            // The parent's entry already exists here because the pre-order walk stores a parent's
            // bounds before visiting its children.
            val bounds = computeLayout(child, boundsMap[parent] ?: Bounds(width, height, 0, 0, 0f, 0))
            boundsMap[child] = bounds
            val drawerProperties = loadElementAssets(child, context, bounds)
            // Suspends between components so a cancelled load stops early.
            yield()
            WidgetLayer(
                child,
                drawer,
                renderer,
                bounds,
                drawerProperties,
            )
        }
    }.orEmpty()

    yield()

    // 绘制数据
    block.setBlocks(blocks.groupByName())

    // Gives one more cancellation point after the blocks are set and before the canvas is
    // returned.
    yield()

    return block
}
