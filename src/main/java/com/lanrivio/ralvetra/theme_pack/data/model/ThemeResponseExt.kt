package com.lanrivio.ralvetra.theme_pack.data.model

/** A paid theme: its credit reaches the remote "reward_theme_min_credit". */
fun ThemeResponse?.isPro(): Boolean = ThemeResponseKt.isPro(this)
