package app.adicons

import com.pritebex.fastlauncher.R

/** Resources of the default cross-promotion banner: its title and subtitle colours and its icon. */
object AdIcons {
    val titleColor = R.color.crossAdsTitleColor
    val subtitleColor = R.color.crossAdsSubtitleColor
    val defaultCrossAdsIcon = R.drawable.crossAdsIcon
}
