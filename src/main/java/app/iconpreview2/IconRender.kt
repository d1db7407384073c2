package app.iconpreview2

import android.content.Context
import android.content.pm.LauncherActivityInfo
import android.graphics.Bitmap
import app.config2.renderAllIcons
import app.icon.model.IconModel

/** The pack's icon for each of [infos], drawn by the model's renderer. */
fun renderAllIcons(model: IconModel, context: Context, infos: List<LauncherActivityInfo>): List<Bitmap> =
    model.renderAllIcons(context, infos)
