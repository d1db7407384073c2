/*
 * Pairs a widget component with its render and schedule strategies, bounds and drawer properties;
 * every field is read-only.
 */
package app.widget6

import app.battery.draw.ElementRenderer
import app.widget5.WidgetComponent
import updaters.ElementDrawer

data class WidgetLayer(
    val widgetComponent: WidgetComponent,
    val drawStrategy: ElementRenderer,
    val scheduleStrategy: ElementDrawer,
    val layoutProperties: Bounds,
    val drawerProperties: DrawerProperties
) {

}
