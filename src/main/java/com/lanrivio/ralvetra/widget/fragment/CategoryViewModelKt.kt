/*
 * Gives this package the view model's categoryFlow as imagesFlow and a setter for its selectedId.
 */
package com.lanrivio.ralvetra.widget.fragment

import app.widget.theme.CategoryViewModel

internal val CategoryViewModel.imagesFlow get() = categoryFlow

internal fun CategoryViewModel.setSelectedId(id: Long) {
    selectedId = id
}
