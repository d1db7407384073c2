package app.filter

/**
 * Property data class representing an edit property
 */
data class Property2(
    val name: String,
    val drawableRes: Int,
    var value: Int,
    val type: EditorTab,
    val effectName: String,
    val params: Array<String>,
    val offset: Float,
    val minValue: Float,
    val maxValue: Float,
    val onValueChange: (Int) -> Unit
) {
    /**
     * Sets the value and notifies onValueChange.
     */
    fun updateValue(value: Int) {
        // The value is stored before the callback runs, so onValueChange can read the new value
        // back.
        this.value = value
        onValueChange(value)
    }
}
