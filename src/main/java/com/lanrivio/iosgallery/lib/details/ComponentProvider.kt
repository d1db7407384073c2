/*
 * Acts as a no-argument function that returns the AdShower held by the shared AdManagerProvider
 * instance.
 */
package com.lanrivio.iosgallery.lib.details

import ads.provider.AdManagerProvider
import adshower.AdShower

class ComponentProvider : () -> AdShower {
    override fun invoke(): AdShower {
        return AdManagerProvider.getInstance().defaultLoadInter
    }
}
