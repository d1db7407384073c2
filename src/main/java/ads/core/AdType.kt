/*
 * Describes each ad format by a name and a ratio. Banner and native formats are data classes that
 * carry a changeable ratio and an optional view id. The full-screen formats are singletons with a
 * null view id and a fixed ratio of 1. The exception is native_full, which reads its ratio from
 * config on each call.
 */
package ads.core

import ads.provider.AppConfig

sealed interface AdType {
    val viewId: Int?
    fun getName(): String
    fun getRatio(): Float

    /**
     * adsRatio is a var that takes part in the generated equals and hashCode, so changing it
     * alters equality for instances already stored in sets or map keys.
     */
    data class BannerType(var adsRatio: Float, override val viewId: Int?) : AdType {
        override fun getName(): String = "banner"
        override fun getRatio(): Float = adsRatio
    }

    data class NativeType(var adsRatio: Float, override val viewId: Int?) :
        AdType {
        override fun getName(): String = "native"
        override fun getRatio(): Float = adsRatio
    }

    object NativeFullType : AdType {
        override val viewId: Int?
            get() = null
        override fun getName(): String = "native_full"
        override fun getRatio(): Float {
            // Read on every call with a default of 1.0. Unlike the FULL_SCREEN branch of
            // getNativeRatio, a negative config value is not clamped to 0 here.
            return AppConfig.getInstance().getFloat("ads_check_native_full_ratio", 1.0f)
        }
    }

    object RewardType : AdType {
        override val viewId: Int?
            get() = null
        override fun getName(): String = "reward"
        override fun getRatio(): Float = 1f
    }

    object InterType : AdType {
        override val viewId: Int?
            get() = null
        override fun getName(): String = "inter"
        override fun getRatio(): Float = 1f
    }
    
    object AppResumeType : AdType {
        override val viewId: Int?
            get() = null
        override fun getName(): String = "app_resume"
        override fun getRatio(): Float = 1f
    }
    
    object AppOpenType : AdType {
        override val viewId: Int?
            get() = null
        override fun getName(): String = "app_open"
        override fun getRatio(): Float = 1f
    }
}
