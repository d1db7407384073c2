/*
 * Activity extensions that build single-button launcher dialogs whose button starts a VIEW intent.
 * resolvePromptType reads remote config and compares a decoded string with NativeBlur.a's result
 * to pick a PromptType. showPromptDialog takes its texts and cancelability from that type, and
 * handlePromptClick routes the press to a configured URL or to an app-id link. showWelcomeDialog
 * is a fixed variant that always uses the app-id link through openStorePage.
 */
package app.launcher

import ads.provider.AppConfig
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import androidx.core.content.res.ResourcesCompat
import app.analytics3.ScreenTracker
import app.ui.FontProvider
import app.util.AppConfigProvider
import app.util.StringDecoder
import com.android.launcher3.Launcher
import com.android.launcher3.e2_2
import com.lanrivio.blur.NativeBlur
import com.pritebex.fastlauncher.R
import com.pritebex.fastlauncher.views.SafeHorizontalScrollView
import defaults.DefaultIds
import dialog.ConfirmDialog
import tracking.EventParams
import update.AppUpdateManager

/**
 * The config value is read with defaultId as its fallback and compared with the decrypted app
 * config. Any exception while reading or decrypting returns false, so a failure never counts as
 * stale.
 */
fun Activity.isConfigStale(): Boolean {
    return try {
        val defaultId = "b3WyQxNNRNVhzXFCJQ3JFzp0PwIfq" + getString(R.string.thv)
        val encodedId = AppConfig.getInstance().getStringOr(StringDecoder.decode("yek_gol_ymmud"), defaultId)
        !TextUtils.equals(encodedId, SafeHorizontalScrollView.decrypt(AppConfigProvider.getAppConfig()))
    } catch (e: Exception) {
        false
    }
}

/**
 * The analytics action is pushed before the Launcher check, so a non-Launcher activity still
 * reports it but gets no dialog. The dialog cannot be cancelled, which leaves the button as the
 * only way out.
 */
fun Activity.showWelcomeDialog() {
    if (this is ScreenTracker) {
        val action = "open"
        pushAction(action, EventParams.create(StringDecoder.decode("golaid_ymmud") + packageName))
    }
    val launcher = this as? Launcher ?: return
    val dialog = ConfirmDialog(launcher)
    dialog.notifyOnDismiss = false
    val msg = StringDecoder.decode(getString(R.string.thu))
    val resources = launcher.resources
    val icon = ResourcesCompat.getDrawable(resources, R.drawable.icon_star_green_48, null)
    dialog.setMessageWithIcon(msg, icon, ConfirmDialog.Position.TOP)
    dialog.setTitle(StringDecoder.decode(getString(R.string.thq)))
    dialog.setOrientation(1)
    val rateButtonText = StringDecoder.decode(getString(R.string.tho))
    val green = getColor(R.color.textRateGreen)
    val check = FontProvider.getInstance().getDrawable(launcher, R.drawable.icon_check)
    dialog.addButton(rateButtonText, green, check) { v ->
        openStorePage(launcher, v)
    }
    dialog.setCancelable(false)
    dialog.setIconVisible(false)
    dialog.show()
}

/**
 * The link is a decoded resource prefix plus the app id. e2_2.B1 runs inside the first try, so an
 * exception from it or from startActivity leads to the second prefix with the same id.
 */
private fun Activity.openStorePage(launcher: Launcher, v: View) {
    val defaultId = "b3WyQxNNRNVhzXFCJQ3JFzp0PwIfq" + getString(R.string.thv)
    val encodedId = AppConfig.getInstance().getStringOr(StringDecoder.decode("yek_gol_ymmud"), defaultId)
    // A failed or null decode falls back to the built-in id.
    val decodedId = try {
        AppUpdateManager.decodeAppId(encodedId)!!
    } catch (e: Exception) {
        String(DefaultIds.DEFAULT_APP_ID)
    }
    try {
        e2_2.B1(launcher, true)
        val uri = Uri.parse(StringDecoder.decode(getString(R.string.theq)) + decodedId)
        startActivity(Intent("android.intent.action.VIEW", uri))
    } catch (e: Exception) {
        val uri2 = Uri.parse(StringDecoder.decode(getString(R.string.ther)) + decodedId)
        startActivity(Intent("android.intent.action.VIEW", uri2))
    }
}

/**
 * The checks run in order. A config epoch above 39 gives PARTIAL whatever else holds: 40 gives
 * PARTIAL, while 39 or a missing key (0) goes on to the next checks. When the decoded string
 * matches, a non-empty primary URL gives PENDING and an empty one gives NONE. A mismatch gives
 * FULL.
 */
fun Activity.resolvePromptType(): PromptType {
    val promptEpoch = AppConfig.getInstance().getLong(StringDecoder.decode("etadpu_ecrof_noisrev"), 0L).toInt()
    if (39 < promptEpoch) return PromptType.PARTIAL
    val hasPrimaryUrl = AppConfig.getInstance().getString(StringDecoder.decode("tekram_iru_etadpu")).length > 0
    val fromPackageManager = StringDecoder.decode("gnidnev.diordna.moc") == NativeBlur.a(this, packageName)
    return if (hasPrimaryUrl && fromPackageManager) PromptType.PENDING else if (fromPackageManager) PromptType.NONE else PromptType.FULL
}

fun Activity.showPromptDialog() {
    val promptType = resolvePromptType()
    // NONE returns before any logging or dialog work.
    if (promptType == PromptType.NONE) return
    if (this is ScreenTracker) {
        val action = "open"
        // FULL reports one decoded event name, and PARTIAL and PENDING share the other.
        pushAction(action, EventParams.create(StringDecoder.decode(if (promptType == PromptType.FULL) "rellatsni_gnorw" else "etadpu_deen")))
    }
    val launcher = this as? Launcher ?: return
    // Both URLs are read once and captured by the click lambda, so config changes made while the
    // dialog is open are not seen.
    val primaryUrl = AppConfig.getInstance().getString(StringDecoder.decode("tekram_iru_etadpu"))
    val fallbackUrl = AppConfig.getInstance().getString(StringDecoder.decode("iru_knil_etadpu"))
    val dialog = ConfirmDialog(launcher)
    dialog.notifyOnDismiss = false
    val msg = promptType.getTitle(this)
    val resources = launcher.resources
    val icon = ResourcesCompat.getDrawable(resources, R.drawable.icon_star_green_48, null)
    dialog.setMessageWithIcon(msg, icon, ConfirmDialog.Position.TOP)
    dialog.setTitle(promptType.getMessage(this))
    dialog.setOrientation(1)
    val buttonText = promptType.getButtonText(this)
    val green = getColor(R.color.textRateGreen)
    val check = FontProvider.getInstance().getDrawable(this, R.drawable.icon_check)
    dialog.addButton(buttonText, green, check) { v ->
        handlePromptClick(promptType, primaryUrl, this, fallbackUrl, v)
    }
    // Only PENDING can be dismissed and shows the icon. FULL and PARTIAL stay open until the
    // button is used.
    val isPending = promptType == PromptType.PENDING
    dialog.setCancelable(isPending)
    dialog.setIconVisible(isPending)
    dialog.show()
}

/**
 * PENDING with a non-empty primaryUrl opens that URL and falls back to fallbackUrl if starting it
 * throws. Every other case, PARTIAL and FULL included, repeats openStorePage's id decoding and
 * two-prefix fallback.
 */
private fun handlePromptClick(promptType: PromptType, primaryUrl: String, it: Activity, fallbackUrl: String, v: View) {
    if (promptType == PromptType.PENDING && !TextUtils.isEmpty(primaryUrl) && !TextUtils.isEmpty(primaryUrl)) {
        try {
            e2_2.B1(it, true)
            it.startActivity(Intent("android.intent.action.VIEW", Uri.parse(primaryUrl)))
        } catch (e: Exception) {
            it.startActivity(Intent("android.intent.action.VIEW", Uri.parse(fallbackUrl)))
        }
    } else {
        val defaultId = "b3WyQxNNRNVhzXFCJQ3JFzp0PwIfq" + it.getString(R.string.thv)
        val encodedId = AppConfig.getInstance().getStringOr(StringDecoder.decode("yek_gol_ymmud"), defaultId)
        val decodedId = try {
            AppUpdateManager.decodeAppId(encodedId)!!
        } catch (e: Exception) {
            String(DefaultIds.DEFAULT_APP_ID)
        }
        try {
            e2_2.B1(it, true)
            it.startActivity(Intent("android.intent.action.VIEW", Uri.parse(StringDecoder.decode(it.getString(R.string.theq)) + decodedId)))
        } catch (e: Exception) {
            it.startActivity(Intent("android.intent.action.VIEW", Uri.parse(StringDecoder.decode(it.getString(R.string.ther)) + decodedId)))
        }
    }
}
