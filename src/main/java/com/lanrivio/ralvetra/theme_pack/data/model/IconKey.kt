package com.lanrivio.ralvetra.theme_pack.data.model

import app.icon.model.IconModel

/** Changes whenever the pack is saved again (every save stamps updatedTime). */
val IconModel.iconKey: String get() = "${id}_$updatedTime"
