package com.lanrivio.iosgallery.lib.edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Delegate wrapper that resolves the [ViewModelStore] from the provided [ComponentActivity].
 */
class ViewModelStoreGetter(private val activity: ComponentActivity) : () -> ViewModelStore {
    /**
     * The store is read on each call, not captured at construction.
     */
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
