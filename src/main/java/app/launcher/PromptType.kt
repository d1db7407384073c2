/*
 * Maps each prompt kind to its decoded button, message and title strings, read through the
 * application context. NONE yields empty strings for all three.
 */
package app.launcher

import android.content.Context
import app.util.StringDecoder
import com.pritebex.fastlauncher.R

enum class PromptType {
    NONE,
    PARTIAL,
    FULL,
    PENDING;

    fun getButtonText(context: Context): String = when (this) {
        PENDING -> StringDecoder.decode(context.applicationContext.getString(R.string.fdgd))
        // FULL reuses the button, message and title resources of showWelcomeDialog, so the two
        // dialogs read alike.
        FULL -> StringDecoder.decode(context.applicationContext.getString(R.string.tho))
        PARTIAL -> StringDecoder.decode(context.applicationContext.getString(R.string.thl))
        else -> ""
    }

    fun getMessage(context: Context): String = when (this) {
        PENDING -> StringDecoder.decode(context.applicationContext.getString(R.string.thmi))
        FULL -> StringDecoder.decode(context.applicationContext.getString(R.string.thq))
        PARTIAL -> StringDecoder.decode(context.applicationContext.getString(R.string.thr))
        else -> ""
    }

    fun getTitle(context: Context): String = when (this) {
        PENDING -> StringDecoder.decode(context.applicationContext.getString(R.string.fdgf))
        // PARTIAL shares FULL's title and differs only in button and message.
        FULL, PARTIAL -> StringDecoder.decode(context.applicationContext.getString(R.string.thu))
        else -> ""
    }
}
