package app.tabs

import android.content.Context
import app.config2.sendContentClick
import app.widget.WidgetSuggest

val WidgetSuggest.widgetItem get() = widget

/** A tap on a widget of the catalogue is reported as a content click of its category. */
internal fun Context.sendContentClick(type: String, id: Int?, categoryName: String?) =
    sendContentClick(contentType = type, contentId = id, categoryName = categoryName)

/** The catalogue of one widget tab; taps report the widget's id (taps on an item without one do nothing). */
fun ThemeAdapter(key: String?, onItemClick: (id: Int) -> Unit) = ThemeAdapter(key, listener = { id: Int? -> id?.let(onItemClick) })
