/*
 * Returns true only for the five singleton formats, because no banner or native instance equals
 * one of them.
 */
package ads.core

fun AdType.isSupported(): Boolean {
    return this in listOf(
        AdType.InterType,
        AdType.AppResumeType,
        AdType.AppOpenType,
        AdType.NativeFullType,
        AdType.RewardType
    )
}
