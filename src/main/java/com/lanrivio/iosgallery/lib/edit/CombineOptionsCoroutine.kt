package com.lanrivio.iosgallery.lib.edit

import app.filter.EditorTab
import app.filter.Properties

/**
 * Bundles properties with the tab so both reach invokeTyped(activity, pair) as one value.
 */
internal fun invokeTyped(properties: Properties, editMode: EditorTab): Pair<Properties, EditorTab> =
    properties to editMode
