package com.lanrivio.iosgallery.lib.edit

import androidx.lifecycle.viewmodel.CreationExtras
import androidx.activity.ComponentActivity

/**
 * Delegate wrapper that resolves the [CreationExtras] from the provided [ComponentActivity].
 */
class CreationExtrasGetter(private val extrasProducer: (() -> CreationExtras?)?, private val activity: ComponentActivity) :
    () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // A producer that returns null falls back to the activity's default extras, the same as
        // having no producer.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
