package com.lanrivio.weather

import com.google.android.gms.tasks.OnSuccessListener

/**
 * Adapts a Kotlin function to OnSuccessListener.
 */
internal class SuccessCallbackAdapter(private val callback: (Any?) -> Unit) : OnSuccessListener<Any?> {
    /**
     * Passes the untyped result on; the callback casts it to the type it expects.
     */
    override fun onSuccess(result: Any?) {
        callback.invoke(result)
    }
}
