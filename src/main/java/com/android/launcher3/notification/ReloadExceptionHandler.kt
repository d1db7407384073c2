/*
 * Logs any exception that escapes a notification reload coroutine under the "LauncherNotification"
 * tag, instead of passing it to the thread's default handler.
 */
package com.android.launcher3.notification

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class ReloadExceptionHandler: AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Log.e("LauncherNotification", "reloadAllNotifications: ", exception)
    }
}
