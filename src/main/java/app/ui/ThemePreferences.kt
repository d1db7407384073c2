package app.ui

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.edit

// ============================================================================
// 主题偏好设置管理
// ============================================================================

/**
 * 获取保存的主题偏好
 * @receiver Context 用于访问 SharedPreferences
 * @return   主题模式常量:
 *           - AppCompatDelegate.MODE_NIGHT_NO: 亮色模式
 *           - AppCompatDelegate.MODE_NIGHT_YES: 暗色模式
 *           - AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM: 跟随系统
 */
fun Context.getThemePreference(): Int {
    // The file name and key must match saveThemePreference; with nothing saved, follow-system is
    // returned.
    return this.getSharedPreferences("ai_page", Context.MODE_PRIVATE)
        .getInt("theme_appearance_preferences_key", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
}

/**
 * 主题模式的可选值数组
 */
val themeValues = arrayOf(
    AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, // 跟随系统主题
    AppCompatDelegate.MODE_NIGHT_YES,           // 暗色主题
    AppCompatDelegate.MODE_NIGHT_NO             // 亮色主题
)

/**
 * 获取主题模式对应的显示名称
 *
 * 根据主题偏好值返回相应的显示名称，
 * 用于在设置界面和对话框中显示主题选项。
 *
 * @param theme 主题偏好值
 * @return      主题名称:
 *              - 亮色模式名称: theme = MODE_NIGHT_NO (1)
 *              - 暗色模式名称: theme = MODE_NIGHT_YES (2)
 *              - 跟随系统名称: 其他值
 */
fun Context.getThemeLabel(theme: Int): String {
    // Any value other than NO or YES, including unknown saved values, is labelled follow-system.
    return when (theme) {
        AppCompatDelegate.MODE_NIGHT_NO -> this.getString(R.string.theme_light)                // 亮色
        AppCompatDelegate.MODE_NIGHT_YES -> this.getString(R.string.theme_dark)                // 暗色
        else -> this.getString(R.string.theme_follow_system)                                   // 跟随系统
    }
}

/**
 * 保存用户选择的主题偏好
 *
 * 将主题选择持久化到 SharedPreferences，
 * 应用重启后也会保持用户的主题选择。
 *
 * @receiver Context 用于访问 SharedPreferences
 * @param    theme   主题模式常量值
 */
fun Context.saveThemePreference(theme: Int) {
    val preference = this.getSharedPreferences("ai_page", Context.MODE_PRIVATE)
    // With commit = false the write is applied asynchronously, so this returns before the value
    // reaches disk.
    preference.edit(commit = false) {
        putInt("theme_appearance_preferences_key", theme)  // 保存主题设置
    }
}
