/*
 * Supplies creation extras for a fragment-scoped ViewModel, using the given producer when it
 * exists and the host activity's defaults otherwise.
 */
package com.lanrivio.iosgallery.lib.details

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal class FragmentCreationExtras(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment,
) : () -> CreationExtras {
    /**
     * requireActivity throws IllegalStateException if the fragment is not attached.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke()
            ?: fragment.requireActivity().defaultViewModelCreationExtras
}
