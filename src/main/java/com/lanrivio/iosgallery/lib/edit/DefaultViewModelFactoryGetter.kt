package com.lanrivio.iosgallery.lib.edit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Factory wrapper that resolves the default [ViewModelProvider.Factory] from the activity.
 */
class DefaultViewModelFactoryGetter(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    /**
     * The factory is read on each call, not captured when this wrapper is built.
     */
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
