package com.lanrivio.ralvetra.theme_pack

import app.prompt.InputDialogFragment

/** The confirm dialog of the hub's "reset icons" action: plain texts, no input field. */
fun InputDialogFragment.configure(
    title: String,
    message: String,
    startWithHardcode: Boolean,
    confirmText: Int,
    confirmColorRes: Int,
    cancelText: Int,
    cancelColorRes: Int,
    iconRes: Int,
    checkboxUncheckedRes: Int,
    onConfirm: suspend (String) -> Boolean,
) = present(
    title, message, showEditText = false,
    okButtonText = confirmText, okButtonColorRes = confirmColorRes,
    cancelButtonText = cancelText, cancelButtonColorRes = cancelColorRes,
    onConfirm = onConfirm,
)
