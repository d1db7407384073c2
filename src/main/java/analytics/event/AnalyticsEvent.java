/*
 * Carries one analytics event as a Gson-mapped record, with JSON keys taken from each field's
 * @SerializedName. Events are normally made through the nested Builder. It copies the device and
 * user fields from the DeviceInfo returned by AnalyticsCore.getInstance().getTracker() and sets
 * the event name. Callers then set action, ad, screen and parameter fields. build() stamps the
 * time in seconds and then a hash over the name, user, bundle, platform and that time. The public
 * no-arg constructor leaves every device field unset except platform.
 */
package analytics.event;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.analytics3.AnalyticsCore;

import com.google.gson.annotations.SerializedName;

public class AnalyticsEvent {
    @SerializedName("event_name")
    public String eventName;

    @SerializedName("event_time")
    public long eventTime;

    @SerializedName("event_params")
    public String eventParams;

    @SerializedName("screen")
    public String screen;

    @SerializedName("screen_name")
    public String screenName;

    @SerializedName("action_screen")
    public String actionScreen;

    @SerializedName("action_type")
    public String actionType;

    @SerializedName("action_name")
    public String actionName;

    @SerializedName("action_day")
    public int actionDay;

    @SerializedName("variant")
    public int variant;

    @SerializedName("experiment_id")
    public int experimentId;

    @SerializedName("ad_place")
    public String adPlace;

    @SerializedName("ad_type")
    public String adType;

    @SerializedName("ad_event")
    public String adEvent;

    @SerializedName("ad_unit_id")
    public String adUnitId;

    @SerializedName("hash")
    public String hash;

    @SerializedName("note")
    public String note;

    //Device
    @SerializedName("user_id")
    public String userId;

    @SerializedName("advertising_id")
    public String advertisingId;

    @SerializedName("bundle_id")
    public String bundleId;

    /**
     * Defaults to "android", but the DeviceInfo constructor overwrites it with the tracker's
     * platform, even when that value is null.
     */
    @SerializedName("platform")
    public String platform = "android";

    @SerializedName("app_version")
    public String appVersion;

    @SerializedName("app_version_code")
    public int appVersionCode;

    @SerializedName("device_id")
    public String deviceId;

    @SerializedName("device_type")
    public String deviceType;

    @SerializedName("device_brand")
    public String deviceBrand;

    @SerializedName("device_model")
    public String deviceModel;

    @SerializedName("device_name")
    public String deviceName;

    @SerializedName("os_version")
    public String osVersion;

    @SerializedName("locale")
    public String locale;

    public int sequence;

    public AnalyticsEvent() {

    }

    /**
     * Copies each device field from deviceInfo by reference. When deviceInfo is null, the fields
     * keep their defaults: null strings, zero version code and "android" platform.
     */
    private AnalyticsEvent(DeviceInfo deviceInfo) {
        if(deviceInfo != null) {
            this.userId = deviceInfo.userId;
            this.advertisingId = deviceInfo.advertisingId;
            this.bundleId = deviceInfo.bundleId;
            this.platform = deviceInfo.platform;
            this.appVersion = deviceInfo.appVersion;
            this.appVersionCode = deviceInfo.appVersionCode;
            this.deviceId = deviceInfo.deviceId;
            this.deviceType = deviceInfo.deviceType;
            this.deviceBrand = deviceInfo.deviceBrand;
            this.deviceModel = deviceInfo.deviceModel;
            this.deviceName = deviceInfo.deviceName;
            this.osVersion = deviceInfo.osVersion;
            this.locale = deviceInfo.locale;
        }
    }

    public static class Builder {
        private final AnalyticsEvent event;

        public Builder(String name) {
            // Device data is copied once, here, so later changes to the tracker's fields don't
            // reach an event already being built.
            DeviceInfo deviceInfo = AnalyticsCore.getInstance().getTracker();
            event = new AnalyticsEvent(deviceInfo);
            event.eventName = name;
        }

        public Builder setActionName(String actionName) {
            this.event.actionName = actionName;
            return this;
        }

        public Builder setActionType(String actionType) {
            this.event.actionType = actionType;
            return this;
        }

        public Builder setActionDay(int actionDay) {
            this.event.actionDay = actionDay;
            return this;
        }

        public Builder setAdEvent(String adEvent) {
            this.event.adEvent = adEvent;
            return this;
        }

        public Builder setAdPlace(String adPlace) {
            this.event.adPlace = adPlace;
            return this;
        }

        public Builder setAdType(String adType) {
            this.event.adType = adType;
            return this;
        }

        public Builder setAdUnitId(String adUnitId) {
            this.event.adUnitId = adUnitId;
            return this;
        }

        /**
         * Stamps and returns the same event object each time, so calling build() twice re-stamps
         * time and hash on that one instance.
         */
        public AnalyticsEvent build() {
            // Integer division drops the milliseconds, so 12345678 ms becomes 12345 s.
            this.event.eventTime = System.currentTimeMillis() / 1000L; // seconds
            // Must run after eventTime is set, because the time is part of the hashed string.
            this.event.hash = this.computeHash(this.event);
            return event;
        }

        private String computeHash(AnalyticsEvent event) {
            // String concatenation writes null fields as "null" and eventTime in decimal seconds.
            // For example, name "open", user "u1", bundle "b", platform "android" and time 12345
            // give "openu1bandroid12345" followed by the fixed suffix.
            String str = event.eventName +
                    event.userId + event.bundleId + event.platform
                    + event.eventTime + "YOUR_HASH_SALT";
            return md5Hex(str);
        }

        public Builder setEventParams(String eventParams) {
            this.event.eventParams = eventParams;
            return this;
        }

        public Builder setScreen(String screen) {
            this.event.screen = screen;
            return this;
        }

        /**
         * Returns the MD5 digest as lowercase hex, two digits per byte, so a byte of -1 gives "ff"
         * and a byte of 10 gives "0a". The input is encoded with the platform default charset. If
         * MD5 is unavailable, it prints the stack trace and returns an empty string.
         */
        private String md5Hex (String message) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] digest = md.digest(message.getBytes());
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    hex.append(String.format("%02x", b));
                }
                return hex.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            return "";
        }


    }
}
