/*
 * Lets appicon code name the apps model's AppItem without its package.
 */
package appicon

typealias AppItem = app.apps.model.AppItem
