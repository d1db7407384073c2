/*
 * Holds process-wide ad targeting and privacy choices that the app sets: test ads, do-not-track,
 * GDPR consent and consent string, video muting, and the user's age, gender and child status. Each
 * value stays null until its setter is called, so a getter returns null for "not specified" rather
 * than a default.
 */
package tech.jalvalor.core_sdk

object CrackleSettings {

    /**
     * Null means enableTestAds was never called, while false is an explicit opt-out.
     */
    private var testAdEnabled: Boolean? = null

    private var doNotTrack: Boolean? = null


    // Attributes for GDPR Consent Management
    private var gdprConsentGiven: Boolean? = null

    private var consentString: String? = null

    private var videoMuted: Boolean? = null

    /**
     * Whether the user is a child
     */
    private var childUser: Boolean? = null

    /**
     * Age of the user
     */
    private var userAge: Int? = null

    /**
     * Gender of the user
     */
    private var userGender: Gender? = null

    fun enableTestAds(testAds: Boolean) {
        testAdEnabled = testAds
    }

    fun getAge(): Int? = userAge

    fun getDoNotTrackStatus(): Boolean? = doNotTrack

    fun getGdprConsent(): Boolean? = gdprConsentGiven

    fun getGdprConsentString(): String? = consentString

    fun getGender(): Gender? = userGender

    fun isChildUser(): Boolean? = childUser

    fun isTestAdEnabled(): Boolean? = testAdEnabled

    fun isVideoMuted(): Boolean? = videoMuted

    /**
     * Any Int is stored as given, with no range check.
     */
    fun setAge(age: Int) {
        userAge = age
    }

    fun setChildUser(isChildUser: Boolean) {
        childUser = isChildUser
    }

    fun setDoNotTrackStatus(isDoNotTrack: Boolean) {
        doNotTrack = isDoNotTrack
    }

    fun setGdprConsent(hasGdprConsent: Boolean) {
        gdprConsentGiven = hasGdprConsent
    }

    fun setGdprConsentString(consentString: String) {
        this.consentString = consentString
    }

    fun setGender(gender: Gender) {
        userGender = gender
    }

    fun setMuteVideo(isMuted: Boolean) {
        videoMuted = isMuted
    }


    /**
     * UNKNOWN is an explicit choice, distinct from the null that getGender returns before
     * setGender is called.
     */
    enum class Gender {
        MALE, FEMALE, OTHER, UNKNOWN
    }
}
