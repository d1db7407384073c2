package albums

import app.prompt.InputDialogFragment
import gallery.model.AlbumModel

// The album sheet's models and dialog under the names it uses.

internal val AlbumModel.name: String get() = albumName

/** A name-input dialog with confirm and cancel buttons. */
internal fun InputDialogFragment.present(
    title: String,
    message: String,
    scrollable: Boolean,
    confirmText: Int,
    confirmColor: Int,
    cancelText: Int,
    cancelColor: Int,
    neutralColor: Int,
    onConfirm: suspend (String) -> Boolean,
    confirmIcon: Int,
    cancelIcon: Int
) = present(
    title = title, content = message, showEditText = true, okButtonText = confirmText,
    okButtonColorRes = confirmColor, cancelButtonText = cancelText, cancelButtonColorRes = cancelColor,
    hintRes = neutralColor, onConfirm = onConfirm
)
