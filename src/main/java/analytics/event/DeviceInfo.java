/*
 * Collects app, device and user identifiers from an Android Context under the same JSON keys as
 * the device fields of AnalyticsEvent. The Context constructor runs loadUserInfo, then
 * loadAppInfo, then loadDeviceInfo. loadUserInfo and loadDeviceInfo catch any Exception, while
 * loadAppInfo catches only NameNotFoundException. Each logs what it catches and leaves its group's
 * remaining fields unset without stopping the later loaders. The device ID is kept in
 * SharedPreferences, so it repeats across runs once created.
 */
package analytics.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.Locale;
import java.util.UUID;

public class DeviceInfo {
    @SerializedName("user_id")
    public String userId;

    @SerializedName("advertising_id")
    public String advertisingId;

    @SerializedName("bundle_id")
    public String bundleId;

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

    /**
     * Queries Play services synchronously and returns "" on I/O or Play services errors. Other
     * runtime exceptions propagate, and loadUserInfo catches them.
     */
    public static String getAdvertisingId(Context context) {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return adInfo.getId();
        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            Log.w("AppDeviceInfo", "getAdvertisingId: ", e);
            return "";
        }
    }

    /**
     * Leaves every field at its default: null strings, zero version code and platform "android".
     */
    public DeviceInfo() {

    }

    public DeviceInfo(Context context) {
        loadUserInfo(context);
        loadAppInfo(context);
        loadDeviceInfo(context);
    }

    private void loadAppInfo(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            final String packageName = context.getPackageName();
            // Reads the package name back from ApplicationInfo; a NameNotFoundException here skips
            // all three assignments below.
            String name = manager.getApplicationInfo(packageName, 0).packageName;
            PackageInfo info = manager.getPackageInfo(packageName, 0);

            this.bundleId = name;
            this.appVersion = info.versionName;
            this.appVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppDeviceInfo", "getAppInfo: ", e);
        }
    }

    /**
     * Looks up "my_device_id" in the private "analytic-pref" preferences. When it is missing or
     * empty, it creates a random UUID, saves it with apply() (which writes asynchronously) and
     * returns it, so later calls return the same value.
     */
    public static String getOrCreateDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("analytic-pref",
                Context.MODE_PRIVATE);
        String uuid = prefs.getString("my_device_id", "");

        if(TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            prefs
                    .edit()
                    .putString("my_device_id", uuid)
                    .apply();
        }
        return uuid;
    }

    private void loadDeviceInfo(Context context) {
        try {
            this.deviceId = getOrCreateDeviceId(context);
            this.deviceType = Build.TYPE;
            this.deviceBrand = Build.BRAND;
            this.deviceModel = Build.MODEL;
            this.deviceName = Build.DEVICE;
            this.osVersion = Build.VERSION.RELEASE;
            // Locale.toString joins language and country, e.g. "en_US".
            this.locale = Locale.getDefault().toString();
        } catch (Exception e) {
            Log.e("AppDeviceInfo", "getDeviceInfo: ", e);
        }
    }

    private String getFirebaseInstanceId2(Context context) {
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(context);
        return instance.getFirebaseInstanceId();
    }

    public void loadUserInfo(Context context) {
        try {
            // advertisingId is assigned first, so if reading the Firebase instance ID throws,
            // advertisingId keeps its value and userId stays null.
            this.advertisingId = getAdvertisingId(context);
            this.userId = getFirebaseInstanceId2(context);
        } catch (Exception e) {
            Log.e("AppDeviceInfo", "getUserInfo: ", e);
        }
    }
}
