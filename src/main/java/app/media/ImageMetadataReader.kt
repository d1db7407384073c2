/*
 * Reads an image's gallery metadata from a content Uri. The album name, and on API 30+ the
 * favorite flag, come from a MediaStore query, GPS coordinates come from EXIF, and a place name
 * comes from reverse-geocoding those coordinates. The file's leading bytes are checked against
 * known signatures to choose the stream handed to ExifInterface. Each stage catches its own
 * exceptions, so a failure leaves that stage's values null or false while the other stages still
 * fill in.
 */
package app.media

import android.content.Context
import android.location.Geocoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.system.ErrnoException
import android.system.Os
import androidx.exifinterface.media.ExifInterface
import java.io.FileDescriptor
import java.io.FileInputStream
import java.util.Locale

private val JPEG_SIGNATURE = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte())
private val PNG_SIGNATURE = byteArrayOf(
    0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A
)
private val FUJIFILM_RAW_SIGNATURE = "FUJIFILMCCD-RAW".toByteArray()
private val RIFF_SIGNATURE = "RIFF".toByteArray()
private val WEBP_SIGNATURE = "WEBP".toByteArray()

/**
 * Converts an EXIF rational triple "deg/den,min/den,sec/den" to decimal degrees. For example,
 * "51/1,30/1,3600/100" gives 51 + 30/60 + 36/3600 = 51.51. Any part count other than three yields
 * 0.0, while non-numeric parts or a missing denominator throw, which the EXIF stage's catch
 * absorbs.
 */
fun parseDmsCoordinate(dmsString: String): Double {
    val parts = dmsString.split(",")
    if (parts.size != 3) return 0.0
    val degParts = parts[0].split("/")
    val minParts = parts[1].split("/")
    val secParts = parts[2].split("/")
    val degrees = degParts[0].toDouble() / degParts[1].toDouble()
    val minutes = minParts[0].toDouble() / minParts[1].toDouble() / 60.0
    val seconds = secParts[0].toDouble() / secParts[1].toDouble() / 3600.0
    return degrees + minutes + seconds
}

fun Context.readMetadata(uri: Uri): ImageMetadata {
    var albumName: String? = null
    var isFavorite = false

    try {
        val projection = mutableListOf(
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            projection.add(MediaStore.Images.Media.IS_FAVORITE)
        }
        contentResolver.query(uri, projection.toTypedArray(), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val index = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
                albumName = if (index != -1) cursor.getString(index) else null

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val favIndex = cursor.getColumnIndex(MediaStore.Images.Media.IS_FAVORITE)
                    isFavorite = favIndex != -1 && cursor.getInt(favIndex) == 1
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    var coordinates: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var locationName: String? = null

    try {
        val pfd = contentResolver.openFileDescriptor(uri, "r")
        pfd?.use {
            val fd = it.fileDescriptor

            // Recognized image headers get a plain FileInputStream; anything else goes through
            // LimitedFileInputStream with a 32 MiB (33,554,432-byte) argument.
            val stream = if (fd.isImageFile()) {
                FileInputStream(fd)
            } else {
                LimitedFileInputStream(fd, 32L * 1024 * 1024)
            }

            stream.use { safeStream ->
                val exif = ExifInterface(safeStream)
                val latLong = FloatArray(2)

                if (exif.getLatLong(latLong)) {
                    latitude = latLong[0].toDouble()
                    longitude = latLong[1].toDouble()
                    coordinates = "$latitude, $longitude"
                } else {
                    // Used when getLatLong fails. Missing reference tags default to N and E, so
                    // only an explicit S or W, in any case, negates the value; for example, 33.5
                    // with ref S becomes -33.5.
                    val latRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF) ?: "N"
                    val latDms = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE)
                    val lonRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF) ?: "E"
                    val lonDms = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE)

                    if (latDms != null && lonDms != null) {
                        var lat = parseDmsCoordinate(latDms)
                        var lon = parseDmsCoordinate(lonDms)
                        if (latRef.equals("S", true)) lat = -lat
                        if (lonRef.equals("W", true)) lon = -lon
                        latitude = lat
                        longitude = lon
                        coordinates = "$lat, $lon"
                    }
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    // Geocoding runs only when both coordinates were found; the !! below is needed because these
    // locals are assigned inside lambdas, which blocks smart casts.
    if (latitude != null && longitude != null) {
        try {
            val addresses = Geocoder(this, Locale.getDefault())
                .getFromLocation(latitude!!, longitude!!, 1)
            if (!addresses.isNullOrEmpty()) {
                locationName = addresses[0].getAddressLine(0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    return ImageMetadata(coordinates, locationName, albumName, isFavorite)
}

/**
 * Checks the file's type signature (magic bytes) to determine if it's a known image format.
 */
private fun FileDescriptor.isImageFile(): Boolean {
    val header = ByteArray(16)
    try {
        // pread reads at an explicit offset without moving the descriptor's file position, so the
        // stream opened on the same descriptor afterwards still starts at byte 0. A read error
        // returns false, which sends the caller to the limited stream.
        Os.pread(this, header, 0, header.size, 0L)
    } catch (e: ErrnoException) {
        return false
    }
    return header.matchesAt(JPEG_SIGNATURE, 0) ||
            header.matchesAt(PNG_SIGNATURE, 0) ||
            header.matchesAt(FUJIFILM_RAW_SIGNATURE, 0) ||
            (header.matchesAt(RIFF_SIGNATURE, 0) && header.matchesAt(WEBP_SIGNATURE, 8))
}

/**
 * Helper function to check if a byte array contains another byte array at a specific index.
 */
private fun ByteArray.matchesAt(pattern: ByteArray, startIndex: Int): Boolean {
    // A pattern that would run past the end never matches. For example, a 4-byte pattern at offset
    // 8 needs at least 12 bytes, which the 16-byte header has.
    if (this.size < startIndex + pattern.size) return false
    for (i in pattern.indices) {
        if (this[startIndex + i] != pattern[i]) {
            return false
        }
    }
    return true
}
