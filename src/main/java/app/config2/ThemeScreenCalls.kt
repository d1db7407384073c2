package app.config2

import android.app.Activity
import android.content.Context
import app.inter.AdShower

/** A tap on a theme-server item (theme, wallpaper, widget…) is reported as a content click. */
fun Context.handleContentClick(route: String, id: Int?, category: String?) = sendContentClick(route, id, category)

/** Shows the interstitial of [manager] over [activity], then runs [next] (at once without an activity). */
fun showInterstitial(manager: AdShower, activity: Activity?, next: () -> Unit) =
    manager.showAdThenNext(activity) { next() }
