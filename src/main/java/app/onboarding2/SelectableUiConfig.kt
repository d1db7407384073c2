package app.onboarding2

/**
 * Config for selectable elements (background + text colors for normal/selected states)
 */
data class SelectableUiConfig(
    val normalConfig: ButtonUiConfig,   // Cấu hình trạng thái bình thường
    val selectedConfig: ButtonUiConfig? = null,  // Cấu hình trạng thái selected
    val showDivider: Boolean = false,
    val extraIconSize: Int? = null
) {
    /**
     * Without a selectedConfig, selected items are drawn the same as normal ones.
     */
    fun getSelectedConfigOrDefault(): ButtonUiConfig {
        return selectedConfig ?: normalConfig
    }
}
