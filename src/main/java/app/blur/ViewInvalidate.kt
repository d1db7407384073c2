/*
 * Invalidates the view directly on the main thread and posts the invalidation from any other
 * thread.
 */
package app.blur

import android.os.Looper
import android.view.View

fun invalidate(view: View)
{

    if (Looper.getMainLooper().isCurrentThread)
    {
        // 如果当前在UI线程，直接调用invalidate
        view.invalidate()
    }
    else
    {
        // 如果当前在工作线程，使用postInvalidate
        view.postInvalidate()
    }
}
