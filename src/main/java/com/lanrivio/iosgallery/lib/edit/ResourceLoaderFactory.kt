/*
 * Each call returns the AdShower that AdManagerProvider's instance gives from getDefaultLoadInter.
 */
package com.lanrivio.iosgallery.lib.edit

import ads.AdShower
import ads.provider.AdManagerProvider

internal object ResourceLoaderFactory : () -> AdShower {
    override fun invoke(): AdShower = AdManagerProvider.getInstance().getDefaultLoadInter()
}
