package com.android.launcher3

import android.content.Context
import app.icon.model.IconModel
import com.lanrivio.ralvetra.icon_studio.data.IconDatabase

/** The launcher's applied theme: the icon pack whose id the "icon-pack" preferences hold. */
class ThemeSettings private constructor(private val context: Context) {

    /** The applied icon pack, or null while none is ("reference_default_icon_id" is -1). */
    val iconPack: IconModel?
        get() {
            val id = context.getSharedPreferences("icon-pack", Context.MODE_PRIVATE)
                .getInt("reference_default_icon_id", -1)
            if (id == -1) return null
            return IconDatabase.getDatabase(context).jalroVikDao.getIconById(id)
        }

    companion object {
        @Volatile
        private var instance: ThemeSettings? = null

        fun getInstance(context: Context): ThemeSettings =
            instance ?: synchronized(this) {
                instance ?: ThemeSettings(context.applicationContext).also { instance = it }
            }
    }
}
