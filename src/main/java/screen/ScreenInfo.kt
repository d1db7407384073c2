package screen

import android.content.Context

/** A screen that names itself to the analytics and ad reports. */
interface ScreenInfo {
    fun getScreen(): String
    fun getContext(): Context
}
