/*
 * Hands out the activity's ViewModelStore, reading it afresh on each invocation instead of
 * capturing it early.
 */
package com.lanrivio.iosgallery.lib.details

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStore(
    private val activity: ComponentActivity,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
