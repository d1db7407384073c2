/*
 * Checks the shared AdManagerProvider singleton against Firebase Remote Config test values. A
 * registered interstitial loader is handed back until its per-place flag or the all-app flag
 * switches it off. The SDK-type callback fires only when the remote type changes. Both tests share
 * one provider instance and the AppConfig set up before each test, and the After step clears test
 * values so one test's flags do not reach the next.
 */
package ads.provider

import app.inter.AdShower
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class AdManagerProviderTest {
    private val provider = AdManagerProvider.getInstance()

    @Before
    fun start() = AppConfig.getInstance().initWithMinFetchInterval(3_600_000)

    @After
    fun clear() = FirebaseRemoteConfig.clearTestValues()

    @Test
    fun aRegisteredManagerIsServedUntilItsFlagOrTheGlobalSwitchTurnsItOff() {
        // The proxy stands in for an AdShower: every Boolean-returning method answers false and
        // every other method returns null, so no ad code runs and only identity is compared.
        val inter = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AdShower::class.java)) { _, m, _ -> if (m.returnType == java.lang.Boolean.TYPE) false else null } as AdShower
        provider.putLoadInter("home", inter)
        assertSame(inter, provider.getLoadInter("home"))
        FirebaseRemoteConfig.setTestValue("disable_load_inter_home", true)
        // assertNotSame only shows that some other object comes back once the flag is on, not
        // which one.
        assertNotSame(inter, provider.getLoadInter("home"))
        FirebaseRemoteConfig.clearTestValues()
        FirebaseRemoteConfig.setTestValue("disable_ads_all_app", true)
        assertNotSame(inter, provider.getLoadInter("home"))
    }

    @Test
    fun theAdSdkFollowsTheRemoteTypeAndIsAnnouncedOnlyWhenItChanges() {
        val announced = mutableListOf<AdsSdkType>()
        // The first call has no listener, so the current type is read without anything being
        // announced.
        provider.injectCurrentAds(null)
        FirebaseRemoteConfig.setTestValue("ads_sdk_type", AdsSdkType.YANDEX.ordinal)
        provider.injectCurrentAds { announced += it }
        // This repeat must add nothing to the list, because the remote type is still the same as
        // on the previous call.
        provider.injectCurrentAds { announced += it }
        FirebaseRemoteConfig.setTestValue("ads_sdk_type", 1)
        provider.injectCurrentAds { announced += it }
        assertEquals(listOf(AdsSdkType.YANDEX, AdsSdkType.ADMOB), announced)
    }
}
