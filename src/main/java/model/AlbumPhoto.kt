package model

import android.net.Uri

/** One photo of an album in the widget photo picker. */
class AlbumPhoto(val uri: Uri)
