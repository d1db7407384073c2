/*
 * Reports whether an owner that is also a LifecycleOwner is below CREATED, which includes
 * INITIALIZED and DESTROYED; any other owner gives false.
 */
package com.hk.draberex.ads.admob.nativead

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner

fun ViewModelStoreOwner.isLifecycleNotCreated(): Boolean {
    return checkLifecycleNotCreated(this)
}

private fun checkLifecycleNotCreated(owner: ViewModelStoreOwner): Boolean {
    return owner is LifecycleOwner &&
            !owner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)
}
