/*
 * Reads an intent's target package, preferring its explicit component, and builds the intent that
 * opens RalveTraActivity with extra_back_launcher set.
 */
package com.pritebex.fastlauncher.ext

import android.content.Context
import android.content.Intent
import com.lanrivio.ralvetra.theme_pack.RalveTraActivity

fun Intent.getPackageFromIntent(): String? {
    return if (component != null) {
        component!!.packageName
    } else {
        `package`
    }
}

fun createRalveTraIntent(context: Context): Intent {
    return Intent(context, RalveTraActivity::class.java).apply {
        putExtra("extra_back_launcher", true)
    }
}
