/*
 * Carries one search hit; every field is nullable, including the chosen phone number.
 */
package app.contacts

data class ContactModel(
    val contactId: String?,
    val title: String?,
    val photoUrl: String?,
    val phoneNumber: String?
)
