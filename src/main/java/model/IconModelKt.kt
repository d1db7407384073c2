package model

import app.icon.model.IconModel

/** A server pack can be shown only once its icon zip is known; a local pack always can. */
fun IconModel.isValidIcon(): Boolean = type == IconModel.ThemeType.LOCAL || !iconZipName.isNullOrEmpty()
