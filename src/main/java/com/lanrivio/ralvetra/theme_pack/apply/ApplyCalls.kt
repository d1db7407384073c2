package com.lanrivio.ralvetra.theme_pack.apply

import ads.provider.AppConfig
import android.content.Context
import app.config2.downloadIconPack
import app.config2.isRewardThemeDisabled

/** Downloads and unpacks the icon-pack zip at [url]; false when that fails. */
fun downloadIconPack(context: Context, url: String): Boolean = context.downloadIconPack(url)

val AppConfig.isRewardThemeDisabled: Boolean get() = isRewardThemeDisabled()
