package com.lanrivio.iosgallery.lib.edit

import app.filter.EditorTab
import app.filter.Properties

/**
 * Bundles properties with the tab so both reach showOptionsList(activity, pair) as one value.
 */
internal fun combineOptions(properties: Properties, editMode: EditorTab): Pair<Properties, EditorTab> =
    properties to editMode
