/*
 * Rebuilds a Verification from a parcel. It reads a vendor string, then three count-prefixed lists
 * (JavaScript resources, executable resources and tracking events), then the verification
 * parameters string. The reads must occur in exactly this order, matching how the Verification was
 * written, because each nested creator consumes its own fields from the current parcel position.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

internal class VerificationCreator : Parcelable.Creator<Verification> {
    override fun newArray(size: Int): Array<Verification?> {
        return arrayOfNulls(size)
    }

    override fun createFromParcel(parcel: Parcel): Verification {
        val vendor = parcel.readString()
        // The int read here is the list length and presizes the ArrayList; 0 leaves the list
        // empty, and a negative value makes the constructor throw.
        val javaScriptResourceSize = parcel.readInt()
        val javaScriptResource = ArrayList<JavaScriptResource>(javaScriptResourceSize)
        for (i in 0 until javaScriptResourceSize) {
            javaScriptResource.add(JavaScriptResource.CREATOR.createFromParcel(parcel))
        }

        val executableResourceSize = parcel.readInt()
        val executableResource = ArrayList<ExecutableResource>(executableResourceSize)
        for (i in 0 until executableResourceSize) {
            executableResource.add(ExecutableResource.CREATOR.createFromParcel(parcel))
        }

        val trackingEventSize = parcel.readInt()
        val trackingEvent = ArrayList<TrackingEvent>(trackingEventSize)
        for (i in 0 until trackingEventSize) {
            trackingEvent.add(TrackingEvent.CREATOR.createFromParcel(parcel))
        }

        // Read last, after all three lists, so any miscount in a list shifts this string.
        val verificationParameters = parcel.readString()

        return Verification(
            vendor = vendor,
            javaScriptResources = javaScriptResource,
            executableResources = executableResource,
            trackingEvents = trackingEvent,
            verificationParameters = verificationParameters
        )
    }
}
