/*
 * Opens the theme pack screen on a given tab, or closes the current screen and returns a
 * data-changed flag to its caller.
 */
package app.config2

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.ads.callback.BaseActivity
import ads.provider.AppConfig
import com.lanrivio.ralvetra.theme_pack.RalveTraActivity

/**
 * navTab travels as extra_theme_nav, the same extra that openRalveTra sets.
 */
fun AppCompatActivity.openRalveTraFromHome(navTab: Int) {
    val intent = Intent(this, RalveTraActivity::class.java)
    intent.putExtra("extra_theme_nav", navTab)
    // SINGLE_TOP reuses the theme pack screen if it is already on top.
    intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
    startActivity(intent)
    // Finishing after the start leaves the theme pack in place of this screen.
    finish()
}

fun BaseActivity.openRalveTra(
    launchRalveTra: Boolean,
    skipInterstitial: Boolean,
    navTab: Int,
    dataChanged: Boolean = false,
    closeWithHome: Boolean = false
) {
    if (launchRalveTra) {
        val intent = Intent(this, RalveTraActivity::class.java)
            .putExtra("extra_theme_nav", navTab)

        if (!skipInterstitial && !AppConfig.getInstance().isInterShownWhenBack()) {
            startActivity(intent)
        } else {
            launchWithAds(intent)
        }
        // This screen finishes whichever way the theme pack was started.
        finish()
    } else {
        // The result is set before closing so the caller receives the data-changed flag.
        val resultIntent = Intent().putExtra(
            "extra_theme_data_changed",
            dataChanged
        )
        setResult(Activity.RESULT_OK, resultIntent)

        if (closeWithHome) {
            closeActivity()
        } else {
            finish()
        }
    }
}
