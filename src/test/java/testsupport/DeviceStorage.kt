package testsupport

import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowEnvironment

/**
 * A device always has its primary external storage; the Robolectric host has none until one is added, and the
 * launcher's search page reads it (Environment.isExternalStorageManager()) while it inflates. Tests that open the
 * Launcher use this rule.
 */
class DeviceStorage : ExternalResource() {
    override fun before() {
        ShadowEnvironment.addExternalDir("external")
    }
}
