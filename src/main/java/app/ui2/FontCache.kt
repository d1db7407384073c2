/*
 * Loads fonts from URLs as Typeface objects. loadTypeface checks an in-memory map keyed by URL
 * first, then asks downloadFontFile for a file, which reuses a file already in the cache "fonts"
 * folder before downloading one.
 */
package app.ui2

import android.content.Context
import android.graphics.Typeface
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.buffer
import okio.sink

object FontCache {
    private val typefaceCache = mutableMapOf<String, Typeface>()
    private val httpClient = OkHttpClient()

    private fun downloadFontFile(context: Context, url: String): File? {
        val cacheDir = File(context.cacheDir, "fonts")
        if (!cacheDir.exists()) cacheDir.mkdirs()

        // The file name is the URL's hashCode, so a font downloaded earlier is reused without a
        // network call.
        val fontFile = File(cacheDir, url.hashCode().toString())
        if (fontFile.exists()) return fontFile

        return try {
            val request = Request.Builder().url(url).build()
            // The request goes through the Firebase Performance wrapper; an unsuccessful response
            // is closed and gives null.
            val response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request))
            if (!response.isSuccessful) {
                response.close()
                return null
            }

            val body = response.body ?: return null
            fontFile.sink().buffer().use { sink ->
                body.source().use { source ->
                    source.readAll(sink)
                }
            }
            fontFile
        } catch (e: Exception) {
            e.printStackTrace()
            if (fontFile.exists()) fontFile.delete() // حذف فایل ناقص
            null
        }
    }

    fun loadTypeface(context: Context, url: String): Typeface? {
        if (typefaceCache.containsKey(url)) return typefaceCache[url]

        val file = downloadFontFile(context, url) ?: return null
        return try {
            val typeface = Typeface.createFromFile(file)
            typefaceCache[url] = typeface
            typeface
        } catch (e: Throwable) {
            null
        }
    }
}
