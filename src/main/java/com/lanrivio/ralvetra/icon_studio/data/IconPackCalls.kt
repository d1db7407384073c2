package com.lanrivio.ralvetra.icon_studio.data

import android.content.Context
import android.content.pm.LauncherActivityInfo
import android.graphics.Bitmap
import app.config2.loadIconsFromUrl
import app.config2.loadInternalIcons
import app.config2.loadSampleIcons
import app.config2.saveIconPreview
import app.icon.model.IconModel

// The icon-pack helpers of app.config2 in the plain-call form the repository uses.
fun loadSampleIcons(context: Context, quantity: Int): List<Bitmap?> = context.loadSampleIcons(quantity)

fun loadInternalIcons(context: Context, zipName: String, quantity: Int, from: Int): List<Bitmap?> =
    context.loadInternalIcons(zipName, quantity, from)

fun loadIconsFromUrl(context: Context, zipName: String, url: String, quantity: Int, from: Int): List<Bitmap?> =
    context.loadIconsFromUrl(zipName, url, quantity, from)

fun saveIconPreview(model: IconModel, context: Context, folder: String, infos: List<LauncherActivityInfo>): String? =
    model.saveIconPreview(context, folder, infos)
