package config

import android.content.Context
import app.config2.parseTheme as parseThemeJson
import app.config2.toJsonString as iconModelJson
import app.config2.getIconPackPrefs as iconPackPrefs
import app.icon.model.IconModel

/** The icon-pack helpers of app.config2 in the plain-function form that ThemeProvider and the icon studio call. */
fun getIconPackPrefs(context: Context) = context.iconPackPrefs()

fun parseTheme(json: String) = json.parseThemeJson()

fun toJsonString(model: IconModel) = model.iconModelJson()
