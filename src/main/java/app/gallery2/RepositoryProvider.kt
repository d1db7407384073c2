/*
 * Returns the AdShower from AdManagerProvider.getInstance().getDefaultLoadInter() on every
 * invocation.
 */
package app.gallery2

import ads.provider.AdManagerProvider
import app.inter.AdShower

internal object RepositoryProvider : kotlin.Function0<AdShower> {
    override fun invoke(): AdShower =
        AdManagerProvider.getInstance().getDefaultLoadInter()
}
