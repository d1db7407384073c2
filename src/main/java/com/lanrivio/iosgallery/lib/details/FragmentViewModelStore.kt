/*
 * Gives a fragment its host activity's ViewModelStore, so ViewModels are shared at activity scope
 * and the fragment must be attached.
 */
package com.lanrivio.iosgallery.lib.details

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class FragmentViewModelStore(
    private val fragment: Fragment,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
