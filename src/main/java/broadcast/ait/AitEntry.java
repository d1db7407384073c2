/*
 * Parcelable AIT descriptor holding an application control code and the URL built by the parser.
 */
package broadcast.ait;

import android.os.Parcel;
import android.os.Parcelable;

import metadata.AitTable;

import common.Checks;

public final class AitEntry implements AitTable.AitDescriptor {

    /**
     * The control code for the AIT entry.
     */
    public final int controlCode;

    /**
     * The URL.
     */
    public final String url;

    public AitEntry(int controlCode, String url) {
        this.controlCode = controlCode;
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes url before controlCode; createFromParcel reads in the same order, so both must change
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeInt(this.controlCode);
    }

    public static final Parcelable.Creator<AitEntry> CREATOR = new Parcelable.Creator<AitEntry>() {

        @Override
        public AitEntry createFromParcel(Parcel source) {
            // The url is read through Checks.checkNotNull, so a parcel is expected to carry a
            // non-null string.
            String url = Checks.checkNotNull(source.readString());
            int controlCode = source.readInt();
            return new AitEntry(controlCode, url);
        }

        @Override
        public AitEntry[] newArray(int size) {
            return new AitEntry[size];
        }
    };

    /**
     * Produces text in the form Ait(controlCode=N,url=...).
     */
    @Override
    public String toString() {
        return "Ait" + "(controlCode=" + this.controlCode + ",url=" + url + ")";
    }
}
