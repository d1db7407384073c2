package state

/** The suggested-apps section: shown at all, turned on in settings, and its apps. */
data class SuggestionSections(val isEnabled: Boolean, val isActive: Boolean, val items: List<Any>)
