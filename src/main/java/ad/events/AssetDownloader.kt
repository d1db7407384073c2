/*
 * Downloads one ad asset over HTTP into a private cache directory and records its local file URL
 * on the rewarded ad. download opens an instrumented connection with 15-second timeouts and
 * accepts only 2xx responses. It writes the body to a generated file name, then sets localVideoUrl
 * (also setting isDismissed) or localIconUrl according to the asset type. Every failure returns
 * silently, and the URL fields are set only after the whole body has been written.
 */
package ad.events

import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import tech.jalvalor.cracklertbsdk.ads.CrackleRtbRewardedAd

class AssetDownloader(
    private val url: String,
    private val assetType: String,
    private val ad: CrackleRtbRewardedAd,
) {
    suspend fun download() {
        // Any failure while building the connection, such as a malformed URL or a non-HTTP
        // connection failing the cast, yields null, so download returns without connecting.
        val connection = try {
            val trackedConnection = FirebasePerfUrlConnection.instrument(URL(url).openConnection()) as HttpURLConnection
            trackedConnection.doInput = true
            trackedConnection.connectTimeout = 15000
            trackedConnection.readTimeout = 15000
            trackedConnection
        } catch (e: Throwable) {
            null
        } ?: return
        try {
            connection.connect()
            val responseCode = connection.responseCode
            // Codes such as 304 or 404 end the download with nothing written; the finally block
            // still disconnects.
            if (responseCode !in 200..299) {
                return
            }
            val randomId = (10000..99999).random()
            val timestamp = System.currentTimeMillis()
            // The name is the type, an underscore, a five-digit random number and the millisecond
            // timestamp run together, then the extension, for example video_42137 followed by the
            // timestamp digits. Repeated downloads of one URL therefore get distinct files.
            val fileName = "$assetType" + "_" + "$randomId" + "$timestamp" + "." + CrackleRtbRewardedAd.getFileExtension(this@AssetDownloader.ad, url, assetType)
            val cacheDir: File? = try {
                // mkdirs creates the directory on first use; an exception here makes cacheDir null
                // and stops the download.
                File(ad.context?.filesDir, "cached_assets_cr").also {
                    if (!it.exists()) it.mkdirs()
                }
            } catch (e: Throwable) {
                null
            }
            if (cacheDir == null) return
            val outputFile = File(cacheDir, fileName)
            // use closes both streams whether or not copyTo completes.
            connection.inputStream.use { input -> FileOutputStream(outputFile).use { output -> input.copyTo(output) } }
            val localPath = outputFile.absolutePath.let { "file://$it" }
            val localUrl = localPath
            // Types other than video and icon are saved to disk but not recorded on the ad.
            if (assetType == "video") {
                ad.localVideoUrl = localUrl
                ad.isDismissed.set(true)
            } else if (assetType == "icon") {
                ad.localIconUrl = localUrl
            }
        } catch (e: Throwable) {
            // A failed download leaves the asset uncached
        } finally {
            // Runs on every path once the connection exists, including the early returns for
            // non-2xx codes and a missing cache directory.
            connection.disconnect()
        }
    }
}
