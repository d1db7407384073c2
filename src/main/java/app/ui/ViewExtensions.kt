package app.ui

import android.animation.Animator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Rect
import android.util.Log
import android.view.View
import androidx.core.graphics.alpha
import androidx.core.graphics.blue
import androidx.core.graphics.green
import androidx.core.graphics.red
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import java.util.Calendar
import java.util.Locale

/**
 * 点击防抖动扩展函数
 *
 * 为 View 添加防抖动的点击监听器，防止用户快速连续点击导致的重复操作。
 * 在指定时间间隔内，只有第一次点击会被响应。
 * 所有 View 共用同一个上次点击时间。
 *
 * @param debounceIntervalMillis 防抖动间隔时间，默认 1000 毫秒
 * @param onClick 点击事件的处理函数
 *
 * 使用示例：
 * ```
 * button.setDebouncedClickListener {
 *     // 只有在防抖动间隔外的点击才会执行这里的代码
 *     performAction()
 * }
 *
 * // 自定义防抖动间隔
 * imageButton.setDebouncedClickListener(debounceIntervalMillis = 2000) {
 *     // 2秒内只响应第一次点击
 *     performExpensiveAction()
 * }
 * ```
 */
fun View.setDebouncedClickListener(
    debounceIntervalMillis: Long = 1000,
    onClick: (View) -> Unit
) {
    // lastClickTime is one file-level value, so an accepted click on any view blocks clicks on
    // every other debounced view within the interval.
    setOnClickListener { v ->
        val currentTime = System.currentTimeMillis()
        // 检查时间间隔：
        // 1. 超过防抖动间隔才响应点击
        // 2. 处理系统时钟回调的边缘情况（currentTime < lastClickTime）
        if (currentTime - lastClickTime > debounceIntervalMillis || currentTime < lastClickTime) {
            // The timestamp is set only after onClick returns; if onClick throws, the next click
            // is not debounced.
            onClick(v)  // 执行点击处理函数
            lastClickTime = currentTime
        }
    }
}

/**
 * 扩展函数：将 Calendar 转换为数字型天数标识。
 *
 * 该函数通过将年份、月份和日期组合成一个唯一的索引值，
 * 用于将离散的日期映射到一个自然数轴上。这对于使用
 * 数值来高效存储和比较日期的应用逻辑非常有用。
 *
 * 计算逻辑基于 `(年 * 12 + 月) * 33 + 日`。
 *
 * @receiver Calendar 需要转换的日历对象。
 * @return Int 该日期对应的唯一数字型索引。
 * <br>例如：{ 年: 2024，月: 0, 日: 1 }
 * <br>转换为：(2024 * 12 + 0) * 33 + 1 = 801505
 */
fun Calendar.toDayIndex(): Int {
    // 33 exceeds any day number and 12 covers months 0 to 11, so indices never collide and rise
    // with the date. Only order and equality hold: Jan 31 2024 gives 801535, Feb 1 gives 801538.
    return (get(Calendar.YEAR) * 12 + get(Calendar.MONTH)) * 33 + get(Calendar.DATE)
}

/**
 * 扩展函数：获取指定日历日期的"昨天"。
 *
 * 该函数通过克隆当前 `Calendar` 对象并将其日期减去一天来获取“昨天”。
 * 这可以确保原始 `Calendar` 对象（`this`）的时间状态不会被改变。
 *
 * @receiver Calendar 一个日历对象。
 * @return Calendar 表示“昨天”的新日历对象。
 */
fun Calendar.getYesterday(): Calendar {
    // 克隆当前日历对象，以避免在操作日期时修改原始对象的状态。
    val yesterday = clone() as Calendar

    // 在克隆的对象上，将日期字段（DATE）减去一天。
    yesterday.add(Calendar.DATE, -1)

    // Calendar.add rolls month and year back as needed: March 1 gives the last day of February.
    return yesterday
}

/**
 * 获取存储语言偏好设置的 SharedPreferences
 * @param    context 应用上下文
 * @return   SharedPreferences 语言设置
 *          名称 "language"
 *          模式 私有 (MODE_PRIVATE)
 */
fun getLanguagePreferences(context: Context): SharedPreferences {
    // applyStoredLanguage reads the "language_selected" key from this file.
    return context.getSharedPreferences("language", Context.MODE_PRIVATE)
}

/**
 * 应用保存的语言设置
 *
 * 从 SharedPreferences 中读取保存的语言代码（如 "zh_CN", "en_US"），
 * 并将其应用到应用程序的配置中。
 *
 * @param activity 应用的上下文对象，通常传入 Activity 实例
 *
 * 应用流程：
 * 1. 读取保存的语言偏好（格式：语言_国家，如 zh_CN）
 * 2. 解析语言代码和国家代码
 * 3. 创建 Locale 对象
 * 4. 更新应用配置和资源管理器
 *
 * 注意：
 * - 如果没有保存的语言设置，不做任何修改
 */
fun applyStoredLanguage(activity: Context) {
    // 获取语言设置 SharedPreferences
    val prefs = getLanguagePreferences(activity)

    // 获取保存的语言代码，默认为空字符串
    val lang: String = prefs.getString("language_selected", "") ?: ""

    // 只有当有保存的语言设置时才应用
    if (lang.isNotEmpty()) {
        // 解析语言代码，格式如 "zh_CN" -> 语言="zh", 地区="CN"
        val languageParts = lang.split("_".toRegex())
            .dropLastWhile { it.isEmpty() }  // 移除末尾的空字符串
            .toTypedArray()

        // 创建 Locale 对象（语言环境）
        val locale = Locale(languageParts[0], languageParts.getOrElse(1) { "" })

        // 获取资源管理器
        val res = activity.resources
        val dm = res.displayMetrics
        val conf = res.configuration

        // 设置语言环境
        conf.setLocale(locale)

        // 更新资源配置，使语言设置生效
        res.updateConfiguration(conf, dm)
    }
}

/**
 * 检查当前设备是否为大屏幕
 */
fun Context.isLargeScreen(): Boolean {
    // The value is resolved through resource qualifiers, so it follows the current configuration.
    return resources.getBoolean(R.bool.is_large_screen)
}

/**
 * 安全显示 DialogFragment 的扩展函数
 *
 * 该函数提供了对 DialogFragment.show() 的安全封装。
 *
 * 工作原理：
 * 1. 检查 Fragment 是否已经可见（isVisible）
 * 2. 检查 Fragment 是否已添加到 FragmentManager（isAdded）
 * 3. 只有在 Fragment 未显示且未添加时才进行显示操作
 * 4. 使用 try-catch 包裹，捕获可能的异常
 *
 * @param fragmentManager FragmentManager 实例，用于管理 Fragment
 * @param tag Fragment 的标识标签，用于查找和管理 Fragment
 */
fun DialogFragment.showDialogSafely(fragmentManager: FragmentManager, tag: String) {
    // 检查 Fragment 是否已经可见或已添加，避免重复添加
    if (!isVisible && !isAdded) {
        // A failed show is only logged, so the dialog silently does not appear; when already
        // added, the call does nothing.
        try {
            // 安全地显示 Fragment
            show(fragmentManager, tag)
        } catch (e: Exception) {
            // 记录异常信息，但不让异常导致应用崩溃
            Log.e("ViewExtentions", "safeShow: ", e)
        }
    }
}

/**
 * ViewPager2 扩展函数：滚动到指定页面
 *
 * 如果目标页面已经是第一个可见页面，则不执行滚动。
 *
 * @param page 目标页面索引
 * @param withAnimation 是否使用平滑滚动动画，默认为 true
 *
 * 功能特性：
 * - 自动检测当前页面，避免不必要的滚动操作
 * - 支持平滑滚动和瞬时切换两种模式
 * - 判断布局管理器，支持线性和网格布局
 *
 * 使用示例：
 * ```
 * viewPager.scrollPagerTo(1)  // 平滑滚动到第二页
 * viewPager.scrollPagerTo(0, withAnimation = false)  // 瞬时切换到首页
 * ```
 */
fun ViewPager2.scrollPagerTo(page: Int, withAnimation: Boolean = true) {
    // 获取 ViewPager2 内部的 RecyclerView，进行级联类型转换
    (getChildAt(0) as? RecyclerView)?.apply {
        // 前置条件检查：如果目标页面已经是当前页面，直接返回不执行滚动
        if (
            // 检查 LinearLayoutManager 类型的当前可见页面
            (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() == page ||
            // 检查 GridLayoutManager 类型的当前可见页面（兼容网格布局）
            (layoutManager as? GridLayoutManager)?.findFirstVisibleItemPosition() == page
        ) return@apply  // 提前退出，避免不必要的滚动操作

        // 根据动画参数选择滚动方式
        if (withAnimation) {
            smoothScrollToPosition(page)  // 平滑滚动，提供视觉过渡效果
        } else {
            scrollToPosition(page)  // 瞬时滚动，立即切换到目标页面
        }
    }
}

// 记录上次点击的时间戳，用于实现防抖动功能
private var lastClickTime = 0L

/**
 * 控件的裁剪模式
 *
 * 设置控件应该使用哪种裁剪方式。
 * 该值会影响后续设置 clipFraction（裁剪比例）时的裁剪行为：
 *            - 1（默认）: 以中心为基准向外扩展
 *            - 2: 从下到上展开
 *            - 3: 从上到下展开
 *
 * 模式值存储在 View 的 tag 中，使用 R.id.clip_mode 作为键。
 *
 * 注意：
 * - 更改模式后需要重新设置 clipFraction 才能看到效果
 * - 如果没有设置模式，返回默认值 1
 */
var View.clipMode: Int
    /**
     * 获取控件的裁剪模式，未设置时返回 1
     */
    get() = (getTag(R.id.clip_mode) as? Int) ?: 1
    /**
     * 设置控件的裁剪模式
     *
     * 仅保存模式，不会立即触发裁剪操作。
     */
    set(value) = setTag(R.id.clip_mode, value)

/**
 * 控件当前的裁剪比例（0 到 1）
 *
 * 读取时返回保存的比例，未设置时为 1f；
 * 设置时按 clipMode 计算并应用裁剪区域，并保存该比例。
 */
var View.clipFraction: Float
    get() = getTag(R.id.clip_fraction).run {
        // A missing or non-Float tag reads as 1f, meaning fully shown.
        this as? Float
    } ?: 1f
    set(value) {
        // The rect uses the current size, so before layout it is empty. Mode 2 with height 200 and
        // value 0.25 keeps rows 150 to 200; mode 3 keeps rows 0 to 50.
        val rect = when (clipMode) {
            2 -> Rect(0, (height * (1 - value)).toInt(), width, height)
            3 -> Rect(0, 0, width, (height * value).toInt())
            else -> {
                // Width 200 and value 0.5 give centerX 100 and halfWidth 50, so columns 50 to 150
                // stay visible.
                val centerX = width / 2f
                val centerY = height / 2f
                val halfWidth = centerX * value
                val halfHeight = centerY * value
                Rect(
                    (centerX - halfWidth).toInt(),
                    (centerY - halfHeight).toInt(),
                    (centerX + halfWidth).toInt(),
                    (centerY + halfHeight).toInt()
                )
            }
        }
        // The value is not clamped; values above 1 produce bounds larger than the view.
        clipBounds = rect
        // Storing the fraction lets the getter return it; changing clipMode later does not reapply
        // it.
        setTag(R.id.clip_fraction, value)
    }

/**
 * 创建在 [from] 与 [to] 之间改变裁剪比例的动画
 */
fun View.getChangeOutlineBoundsAnimator(from: Float, to: Float): Animator {
    // The animator is returned unstarted; each frame goes through the clipFraction setter, so
    // clipMode is read on every frame.
    return ValueAnimator.ofFloat(from, to).apply {
        addUpdateListener { anim ->
            this@getChangeOutlineBoundsAnimator.clipFraction = anim.animatedValue as Float
        }
    }
}

/**
 * ARGB 颜色估值器 - 用于颜色过渡动画
 */
val argbEvaluator: TypeEvaluator<Int> =
    TypeEvaluator<Int> { f, startValue, endValue ->
        fun interpolate(s: Int, e: Int): Int =
            s + ((e - s) * f).toInt()

        // Each channel is interpolated separately and truncated toward zero: red 0 to 255 at f =
        // 0.5 gives 127.
        val startA = startValue.alpha
        val startR = startValue.red
        val startG = startValue.green
        val startB = startValue.blue

        val endA = endValue.alpha
        val endR = endValue.red
        val endG = endValue.green
        val endB = endValue.blue

        // For f between 0 and 1 every channel stays within 0 to 255.
        Color.argb(
            interpolate(startA, endA),
            interpolate(startR, endR),
            interpolate(startG, endG),
            interpolate(startB, endB)
        )
    }

/**
 * ViewHolder 所在 itemView 的 Context
 */
val RecyclerView.ViewHolder.context: Context
    get() = itemView.context

/**
 * The Context of a binding's root view.
 */
val ViewBinding.context: Context
    get() = root.context
