/*
 * A no-argument function object that returns a new editor view model factory on each call.
 */
package com.lanrivio.iosgallery.lib.edit

import androidx.lifecycle.ViewModelProvider
import app.imageeditor.EditorViewModel

object ViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = EditorViewModel.EditorViewModelFactory()
}
