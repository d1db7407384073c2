/*
 * Models one verification entry: its vendor, JavaScript and executable resources, tracking events
 * and parameter string. It parcels them for VerificationCreator, reached through CREATOR. Each
 * list is written as an int count followed by its elements, so a reader loops that many times in
 * the same order. Equality and hashing compare all five fields, and list order matters in both.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

/** Verification element of a VAST ad. */
class Verification(
        val vendor: String?,
        val javaScriptResources: List<JavaScriptResource>,
        val executableResources: List<ExecutableResource>,
        val trackingEvents: List<TrackingEvent>,
        val verificationParameters: String?
) : Parcelable {

    val parameters: String? get() = verificationParameters

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(vendor)

        // An empty list writes only the count 0, while two resources write 2 and then the parcel
        // form of each resource in turn.
        out.writeInt(javaScriptResources.size)
        for (resource in javaScriptResources) {
            resource.writeToParcel(out, flags)
        }

        out.writeInt(executableResources.size)
        for (resource in executableResources) {
            // Executable resources are written inline as the strings apiFramework, type and url.
            // JavaScript resources and tracking events instead write themselves.
            out.writeString(resource.apiFramework)
            out.writeString(resource.type)
            out.writeString(resource.url)
        }

        out.writeInt(trackingEvents.size)
        for (trackingEvent in trackingEvents) {
            trackingEvent.writeToParcel(out, flags)
        }

        // The parameter string ends the record. PromotedVerificationCreator reads nested
        // Verification records one right after another, so it relies on each record ending exactly
        // here.
        out.writeString(verificationParameters)
    }

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else if (other !is Verification) false else {
            if (vendor != other.vendor) return false
            if (javaScriptResources != other.javaScriptResources) return false
            if (executableResources != other.executableResources) return false
            if (trackingEvents != other.trackingEvents) return false
            if (verificationParameters != other.verificationParameters) return false
            true
        }
    }

    override fun hashCode(): Int {
        var result = vendor?.hashCode() ?: 0
        result = 31 * result + javaScriptResources.hashCode()
        result = 31 * result + executableResources.hashCode()
        result = 31 * result + trackingEvents.hashCode()
        result = 31 * result + (verificationParameters?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "Verification(vendor=$vendor, javaScriptResources=$javaScriptResources, executableResources=$executableResources, trackingEvents=$trackingEvents, verificationParameters=$verificationParameters)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Verification> = VerificationCreator()
    }
}
