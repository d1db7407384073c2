/*
 * Builds an immutable label whose first character is a single space drawn as an IconSpan badge,
 * followed by the label text. If the badge drawable cannot be loaded, it returns the plain label
 * string instead.
 */
package com.lanrivio.ralvetra.view

import android.content.Context
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.SpannedString
import androidx.core.content.ContextCompat
import app.config2.dpToPxInt
import com.pritebex.fastlauncher.R.string as AppStrings
import com.pritebex.fastlauncher.R.drawable as DrawableIds

fun Context.createIconText(): CharSequence {
    val baseString = getString(AppStrings.iconLabel)

    val iconBadge = ContextCompat.getDrawable(this, DrawableIds.iconBadge) ?: return baseString
    // IconSpan reads these bounds for both its width and its drawing, so they must be set before
    // the span is used.
    iconBadge.setBounds(0, 0, iconBadge.intrinsicWidth, iconBadge.intrinsicHeight)

    val span = IconSpan(iconBadge, dpToPxInt(8, this))

    val builder = SpannableStringBuilder()
    val start = builder.length
    builder.append(" ")
    builder.setSpan(span, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    builder.append(baseString)

    return SpannedString(builder)
}

object IconTextBuilder {
    fun createIconText(context: Context): CharSequence = context.createIconText()
}
