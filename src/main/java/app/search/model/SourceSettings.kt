package app.search.model

/** Which optional search sources the user turned on (prefs s_gallery, s_contacts, s_calender). */
data class SourceSettings(val gallery: Boolean, val contacts: Boolean, val calendar: Boolean)
