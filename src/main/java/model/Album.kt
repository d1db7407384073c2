package model

import android.net.Uri

/** A photo album of the widget photo picker: its name, cover photo and number of photos. */
class Album(val name: String, val cover: Uri, val count: Int) {
    /** The key under which the picker keeps the album's photos (its name). */
    val photos: String get() = name
}
