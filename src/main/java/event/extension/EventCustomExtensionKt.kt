/*
 * A Context extension that only writes a debug log line and sets nothing up.
 */
@file:JvmName("EventCustomExtensionKt")

package event.extension

import android.content.Context
import android.util.Log

fun Context.initFirebaseEvent(){
    Log.d("EventCustomExtension", "customInitEvent: firebase")
}
