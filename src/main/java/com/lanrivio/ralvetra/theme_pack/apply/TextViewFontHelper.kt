package com.lanrivio.ralvetra.theme_pack.apply

import android.widget.TextView
import app.ui.FontProvider
import com.pritebex.fastlauncher.R

/** Gives a plain TextView (a button) the app's primary font, as TextViewCustomFont has it. */
object TextViewFontHelper {
    fun applyFont(view: TextView) {
        FontProvider.getInstance().getTypeface(view.context, R.font.primary)?.let { view.typeface = it }
    }
}
