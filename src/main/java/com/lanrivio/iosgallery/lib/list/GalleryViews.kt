package com.lanrivio.iosgallery.lib.list

import app.inter.AdShower
import com.lanrivio.common.viewlib.view.BottomNavView
import com.lanrivio.common.viewlib.view.GalleryTimeTabView

// The gallery home's view settings in the setter form it calls them by.

fun BottomNavView.setTextSize(size: Int) {
    textSize = size.toFloat()
}

fun BottomNavView.setDrawableSize(size: Int) {
    drawableSize = size
}

fun BottomNavView.setItemPadding(padding: IntArray) {
    itemPadding = padding
}

fun BottomNavView.setSelectedIndex(index: Int) {
    selectedIndex = index
}

/** Moves the time tabs' indicator to the tab at the index. */
fun GalleryTimeTabView.scrollTo(index: Int, animated: Boolean) = selectTab(index, animated)

/** Loads the interstitial for the given placement so it is ready when the screen shows it. */
fun AdShower.preloadAd(placement: String) {
    setPlacement(placement)
    loadInter(null)
}
