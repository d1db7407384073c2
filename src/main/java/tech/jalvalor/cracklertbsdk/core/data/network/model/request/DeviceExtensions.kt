/*
 * Holds device and system-setting values as one mutable, serializable request body. Numeric and
 * boolean fields start at fixed defaults, while the settings-style fields are nullable strings
 * that stay null until assigned. Because every property is a var with a default, a caller can
 * create an instance with no arguments and fill fields one at a time before encoding.
 */
package tech.jalvalor.cracklertbsdk.core.data.network.model.request

import kotlinx.serialization.Serializable

/**
 * The kotlinx serialization plugin builds the serializer from the constructor properties, so each
 * property name becomes a key in the encoded output. Under the library's default Json settings, a
 * property still equal to its default is left out, so a null string or a zero count may not appear
 * at all. batteryLevel differs in that its default is 30, not 0.
 */
@Serializable
data class DeviceExtensions(
    var totalInternalMemory: Int = 0,
    var availableInternalMemory: Int = 0,
    var batteryLevel: Int = 30,
    var isBatterySaver: Boolean = false,
    var isDarkMode: Boolean = false,
    var timeZone: String = "",
    var isVPN: Boolean = false,
    var isSDCardAvl: Boolean = false,
    var isBluetoothOn: Boolean = false,
    var isWired: Boolean = false,
    var memoryThreshold: Int = 0,
    var lowMemory: Boolean = false,
    var isDebug: Boolean = false,
    var impressionDepth: Int = 0,
    var adCTR: Float = 0f,
    var airplaneMode: String? = null,
    var alwaysFinishActivities: String? = null,
    var appIdleConstants: String? = null,
    var appStandbyEnabled: String? = null,
    var batteryStatsConstants: String? = null,
    var dataRoaming1: String? = null,
    var dataRoaming: String? = null,
    var defaultRestrictBackgroundData: String? = null,
    var forceAllowOnExternal: String? = null,
    var forceResizableActivities: String? = null,
    var headsUpNotificationsEnabled: String? = null,
    var lowPower: String? = null,
    var mobileDataAlwaysOn: String? = null,
    var ringerMode: String? = null,
    var musicInWhiteList: String? = null,
    var needTracking: String? = null,
    var nightDisplayForcedAutoModeAvailable: String? = null,
    var packageVerifierEnable: String? = null,
    var passportAdStatus: String? = null,
    var personalizedAdEnabled: String? = null,
    var preferredNetworkMode: String? = null,
    var setInstallLocation: String? = null,
    var stayOnWhilePluggedIn: String? = null,
    var sysUidCpuPower: String? = null,
    var userAggregate: String? = null,
    var wifiOn: String? = null,
    var zenMode: String? = null,
    var zramEnabled: String? = null,
    var accelerometerRotation: String? = null,
    var contrastAlpha: String? = null,
    var deviceLevelList: String? = null,
    var dimScreen: String? = null,
    var displayColorMode: String? = null,
    var fontScale: String? = null,
    var isSmallWindow: String? = null,
    var screenAutoBrightnessAdj: String? = null,
    var screenBrightness: String? = null,
    var screenBrightnessMode: String? = null,
    var screenGameMode: String? = null,
    var screenOffTimeout: String? = null,
    var systemLocales: String? = null,
    var userRotation: String? = null,
    var volumeMusic: String? = null
)
