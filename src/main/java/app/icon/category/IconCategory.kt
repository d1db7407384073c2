/*
 * Holds one icon category's id, names, new flag and weight, all nullable.
 */
package app.icon.category

data class IconCategory(
    val id: Int?,
    val name: String?,
    private val isNew: Boolean?,
    private val weight: Int?,
    val originalName: String?
)
