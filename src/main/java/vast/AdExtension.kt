package vast

import android.os.Parcelable

/** An extension read from the VAST Extensions, tagged with the wrapper layer it came from. */
abstract class AdExtension : Parcelable
