/*
 * Checks what AuthenticateActivity hands back after the biometric prompt answers. gate builds the
 * activity and idles so the prompt shows, then lets ShadowBiometricPrompt complete the session,
 * idles again, and requires the activity to finish with RESULT_OK. Pass or fail is read from the
 * boolean extra extra_authenticate_success, so a refusal also comes back as RESULT_OK.
 */
package com.android.launcher3.authenticate

import android.app.Activity
import android.hardware.biometrics.BiometricPrompt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AuthenticateActivityTest {
    /** Opens the gate, lets the system prompt answer, and returns the activity once it has. */
    private fun gate(answer: () -> Unit): AuthenticateActivity {
        val activity = Robolectric.buildActivity(AuthenticateActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        answer()
        ShadowLooper.idleMainLooper()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return activity
    }

    /**
     * getBooleanExtra defaults to false, so an absent extra reads as not passed.
     */
    private fun AuthenticateActivity.passed() = shadowOf(this).resultIntent.getBooleanExtra("extra_authenticate_success", false)

    @Test
    fun aRecognisedUserPassesTheGate() {
        assertTrue(gate { ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully() }.passed())
    }

    @Test
    fun aDeviceWithNoCredentialLetsTheUserThroughButACancelDoesNot() {
        // A missing device credential counts as a pass, while a user cancel counts as a fail; both
        // still finish with RESULT_OK.
        assertTrue(gate { ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_NO_DEVICE_CREDENTIAL, "none") }.passed())
        assertFalse(gate { ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "cancel") }.passed())
    }
}
