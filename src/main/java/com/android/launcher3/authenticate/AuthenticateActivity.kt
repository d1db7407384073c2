/*
 * Shows a system prompt that accepts weak or strong biometrics or the device credential, then
 * returns the outcome to the caller. The result code is always RESULT_OK, so callers must read the
 * boolean extra "extra_authenticate_success" to tell success from failure. Errors and success
 * close the activity, while a rejected attempt only updates the pending result and leaves the
 * prompt open.
 */
package com.android.launcher3.authenticate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import java.util.concurrent.Executor

class AuthenticateActivity: AppCompatActivity() {
    private lateinit var executor: Executor
    private lateinit var biometricPrompt: BiometricPrompt
    private lateinit var promptInfo: BiometricPrompt.PromptInfo
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The main executor runs the callbacks on the UI thread, where setResult and finish are
        // called.
        executor = ContextCompat.getMainExecutor(this)
        biometricPrompt = BiometricPrompt(this, executor, object: BiometricPrompt.AuthenticationCallback() {
            // Cancellation, lockout and other errors give false. The two "nothing enrolled" codes
            // give true.
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                // Without any enrolled credential there is nothing to check, so the user is let through
                val success = errorCode == BiometricPrompt.ERROR_NO_DEVICE_CREDENTIAL || errorCode == BiometricPrompt.ERROR_NO_BIOMETRICS
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("extra_authenticate_success", success)
                })
                finish()
            }

            // The activity is not finished here, so the user can retry. If the prompt is later
            // dismissed, onAuthenticationError replaces this false result with its own.
            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("extra_authenticate_success", false)
                })
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("extra_authenticate_success", true)
                })
                finish()
            }
        })
        // The caller may pass a title in "extra_authenticate_title". Otherwise the app's
        // authenticate string is used.
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(intent.getStringExtra("extra_authenticate_title") ?: getString(app.tools.R.string.authenticate))
            .setAllowedAuthenticators(
                BiometricManager.Authenticators.BIOMETRIC_WEAK
                        or BiometricManager.Authenticators.BIOMETRIC_STRONG
                        or BiometricManager.Authenticators.DEVICE_CREDENTIAL
            )
            .build()
        // This runs on every onCreate, so a recreated activity shows a fresh prompt.
        biometricPrompt.authenticate(promptInfo)
    }
}
