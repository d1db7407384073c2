package app.config2

import app.icon.category.IconCategory

/** The category's name as the icon screens report it (ThemeEvents' categoryLabel). */
val IconCategory.label: String get() = categoryLabel
