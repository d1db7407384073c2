/*
 * Holds a Gson-mapped API status: a success flag, an error code and a message, which toString
 * prints on one line.
 */
package analytics.event;

import com.google.gson.annotations.SerializedName;

public class ApiStatus {
    @SerializedName("status")
    private boolean status;

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("message")
    private String message;

    @Override
    public String toString() {
        return "{ status: " + status + " error_code: " + errorCode + " message: " + message +  "}";
    }
}
