package vast

import android.os.Parcelable

/** The resource of a NonLinear creative: static, iframe or HTML. */
abstract class CreativeBase : Parcelable
