/*
 * Receives the list of contacts that a search found.
 */
package app.contacts

interface ContactSearchCallback {
    fun onResults(result: List<ContactModel>)
}
