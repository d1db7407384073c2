/*
 * Reads zip archives that arrive as streams by first copying them to a temp file for zip4j's
 * ZipFile, and deletes that copy in finally whether the work succeeds or fails. iterateZipEntries
 * hands matching entries one at a time to a callback and rethrows failures, while unzipTo extracts
 * everything and signals failure by returning false.
 */
package app.config2

import android.util.Log
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.io.inputstream.ZipInputStream
import net.lingala.zip4j.model.FileHeader
import java.io.File
import java.io.InputStream

fun iterateZipEntries(
    zip: InputStream, password: String?, nameFile: String?, exceptDir: Boolean, action: (
        ZipInputStream,
        FileHeader
    ) -> Boolean
) {
    // The input stream is read to the end here but is not closed by this function.
    val tempFile = File.createTempFile("iterate_zip", ".zip")
    try {
        tempFile.outputStream().use { fileOutputStream ->
            zip.copyTo(fileOutputStream)
        }

        val zipFile = ZipFile(tempFile)

        // A null password on an encrypted archive is not set, so reading entries fails and the
        // error is logged and rethrown.
        if (zipFile.isEncrypted && password != null) {
            zipFile.setPassword(password.toCharArray())
        }

        for (entry in zipFile.fileHeaders) {
            // nameFile matches as a substring anywhere in the entry path, so a null value accepts
            // every entry.
            if (nameFile != null && !entry.fileName.contains(nameFile)) {
                continue
            }

            // Skips macOS resource-fork entries stored under __MACOSX.
            if (entry.fileName.startsWith("__MACOSX")) continue

            if ((entry.isDirectory && exceptDir)) continue

            // Iteration stops once the action returns true
            val done = zipFile.getInputStream(entry).use { entryStream ->
                action(entryStream, entry)
            }
            if (done) break
        }
    } catch (e: Exception) {
        // Errors are logged and rethrown so callers know the entries were not all visited.
        Log.e("Decompress", "", e)
        throw e
    } finally {
        if (tempFile.exists()) {
            tempFile.delete()
        }
    }
}

fun unzipTo(zip: InputStream, loc: String, password: String?): Boolean {
    val tempFile = File.createTempFile("temp_zip", ".zip")

    try {
        tempFile.outputStream().use { fileOutputStream ->
            zip.copyTo(fileOutputStream)
        }

        val zipFile = ZipFile(tempFile)
        // Same password rule as iterateZipEntries; a missing or wrong password ends in the catch
        // block and a false result.
        if (zipFile.isEncrypted && password != null) {
            zipFile.setPassword(password.toCharArray())
        }

        val targetDir = File(loc)
        if (!targetDir.exists()) {
            targetDir.mkdirs()
        }

        zipFile.extractAll(loc)
        return true
    } catch (e: Exception) {
        Log.e("Decompress", "", e)
    } finally {
        if (tempFile.exists()) {
            tempFile.delete()
        }
    }
    // Reached only after a caught exception, because success returns inside try.
    return false
}
