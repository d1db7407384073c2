/*
 * Supplies ViewModel creation extras on demand, using the given producer when it exists and the
 * activity's default extras otherwise.
 */
package com.lanrivio.iosgallery.lib.details

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityCreationExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
