package app.ads

import app.ads.callback.BaseActivity
import com.hk.draberex.ads.provider.common.configureSystemBars

/** The settings screens' window style: edge-to-edge with system bars that match the theme. */
fun BaseActivity.applyScreenStyle() = configureSystemBars()
