/*
 * Turns an android.resource URI into a fetch result. The nested factory b_2 accepts only URIs with
 * that scheme and builds l_2 from the URI and the options. a() reads the package authority and a
 * numeric resource id from the URI, then picks the Resources of this app or of the named package.
 * It looks up the MIME type from the resource's file path. XML resources load as a Drawable and
 * come back as g_2, and every other type is opened as a raw stream and comes back as m_2, both
 * tagged e_2.DISK.
 */
package Z3

import Wg.c
import Wg.i
import X3.e_2
import X3.f
import X3.s_2
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.TypedValue
import android.webkit.MimeTypeMap
import f4.k_2
import j4.j
import j4.t

internal class l_2(
    private val a: Uri,
    private val b: k_2,
) : i_2 {

    companion object

    /**
     * Returns Nothing, so it can sit on the right of an elvis to reject a malformed URI.
     */
    private fun b(uri: Uri): Nothing {
        throw IllegalStateException("Invalid android.resource URI: $uri")
    }

    override suspend fun a(): h_2 {
        // A null or blank authority fails, because the authority names the package whose resources
        // are read.
        val authority = a.authority?.takeIf { it.isNotBlank() } ?: b(a)
        // A missing or non-integer path segment also fails.
        val resId = a.pathSegments.y0()?.toIntOrNull() ?: b(a)

        val context = b.g()
        // Another package's resources come from PackageManager, which throws NameNotFoundException
        // if that package is not installed.
        val res = if (authority == context.packageName) {
            context.resources
        } else {
            context.packageManager.getResourcesForApplication(authority)
        }

        // Resolve the resource's file path to find its MIME type.
        val value = TypedValue()
        // Passing true resolves references, so value.string holds the final resource file name.
        res.getValue(resId, value, true)
        // Only the tail starting at the index w0 returns for '/' is used for the MIME lookup.
        val path = value.string.subSequence(value.string.w0('/'), value.string.length).toString()
        val mimeType = MimeTypeMap.getSingleton().j(path)

        // Only an exact "text/xml" match takes the Drawable path, and all other types are read as
        // raw bytes.
        return if (mimeType == "text/xml") {
            // Load non-bitmap resources via their `Drawable` implementation.
            var drawable: Drawable = if (authority == context.packageName) {
                j4.a(context, resId)
            } else {
                j4.d(context, res, resId)
            }

            // Convert the drawable to bitmap if required.
            val isDrawable = drawable.t()
            if (isDrawable) {
                // The bitmap is built from four option values.
                val bitmap = j4.l_2.a(drawable, b.f(), b.n(), b.m(), b.c())

                // The bitmap is wrapped with this app's resources even when the resource belongs
                // to another package.
                drawable = BitmapDrawable(context.resources, bitmap)
            }

            // Return the drawable from the resource.
            g_2(
                drawable,
                isDrawable,
                e_2.DISK,
            )
        } else {
            // Read other resources as a raw image source.
            val typedValue = TypedValue()
            // openRawResource fills typedValue, whose density is then stored in s_2 with the
            // authority and resource id.
            val source = res.openRawResource(resId, typedValue)
                .i()
                .c()
            val density = typedValue.density
            val imageSource = source.f(context, s_2(authority, resId, density))

            m_2(
                imageSource,
                mimeType,
                e_2.DISK,
            )
        }
    }

    class b_2 : i_2.a_2 {

        override fun a(data: Any, options: k_2, params: V3.h_2,): i_2? {
            // Any data that is not a Uri throws ClassCastException here.
            return b(data as Uri, options, params)
        }

        fun b(data: Uri, options: k_2, params: V3.h_2,): i_2? {
            // Returns null for other schemes, so no fetcher is built for them.
            if (!c(data)) return null
            return l_2(data, options)
        }

        private fun c(data: Uri): Boolean {
            return data.scheme == "android.resource"
        }
    }
}
