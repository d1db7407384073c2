/*
 * Kotlin helpers for the folder dialogs. setup passes its arguments to
 * InputDialogFragment.presentStyled in that call's own order and fills the remaining parameters
 * with fixed values; showDialogSafely forwards to the library extension.
 */
package com.pritebex.fastlauncher.settings.applibs

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.fragment.showDialogSafely
import app.prompt.InputDialogFragment
import com.pritebex.fastlauncher.R

/**
 * The folder dialogs' set-up: texts, colours and button backgrounds by resource id; extraText is the
 * cancel button's text.
 */
fun InputDialogFragment.setup(
    title: String,
    message: String,
    inputEnabled: Boolean,
    hint: Int,
    confirmTextColor: Int,
    cancelTextColor: Int,
    confirmText: Int,
    confirmBackground: Int,
    cancelBackground: Int,
    defaultInputText: String = "",
    extraText: Int = R.string.defaultCancelText,
    onConfirm: suspend (String) -> Boolean,
) = presentStyled(
    title, message, inputEnabled, confirmText, confirmTextColor, extraText, cancelTextColor,
    defaultInputText, hint, false, {}, null, confirmBackground, cancelBackground, onConfirm,
)

/**
 * A top-level function, so Java callers can show a dialog by passing the dialog, a fragment
 * manager and a tag.
 */
fun showDialogSafely(dialog: DialogFragment, fragmentManager: FragmentManager, tag: String) =
    dialog.showDialogSafely(fragmentManager, tag)
