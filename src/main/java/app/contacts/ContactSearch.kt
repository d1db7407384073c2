/*
 * Finds device contacts matching a text query by name and by phone digits, then ranks them.
 * search() asks the contacts provider's filter URI for candidates and runs one extra phone query
 * per candidate. It scores each candidate locally, sorts starred contacts first and then by score,
 * and trims the list to maxResults, where zero or less means no limit. The list is returned and
 * also posted to the callback on the main thread. If a read fails, the error is printed, and
 * whatever was scored before the failure is still ranked and delivered.
 */
package app.contacts

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import kotlinx.coroutines.yield
import app.search.SearchAlgorithm

class ContactSearch(
    private val context: Context,
    private val maxResults: Int,
    private val callback: ContactSearchCallback
) : SearchAlgorithm() {

    /**
     * Bound to the main looper, so onResults runs on the UI thread whatever dispatcher search runs
     * on.
     */
    private val handler = Handler(Looper.getMainLooper())

    override suspend fun search(query: String): List<ContactModel> {
        // A blank query returns at once, with no provider query and no callback.
        if (query.isBlank()) return emptyList()

        val q = query.trim().lowercase()
        // Keeps only digits, so "+7 (912)" becomes "7912"; a purely textual query gives an empty
        // string, which skips number scoring.
        val queryDigits = q.filter { it.isDigit() }

        // Each entry holds the model, its score and its starred flag.
        val scored = ArrayList<Triple<ContactModel, Int, Boolean>>()

        var cursor: Cursor? = null
        try {
            // The raw query narrows the rows on the provider side; every returned row is still
            // rescored below, so a row scoring 0 is dropped.
            cursor = context.contentResolver.query(
                Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(query)),
                arrayOf(
                    ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME,
                    ContactsContract.Contacts.PHOTO_URI,
                    ContactsContract.Contacts.STARRED
                ),
                null,
                null,
                null
            )

            cursor?.use { c ->
                while (c.moveToNext()) {
                    val id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID))
                    val name = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME))
                    val photoUrl = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_URI))
                    val starred = c.getInt(c.getColumnIndexOrThrow(ContactsContract.Contacts.STARRED)) == 1

                    // Skipped before the phone query, so nameless contacts cost no extra lookup.
                    if (name.isNullOrBlank()) continue

                    // Номера контакта: нужны для phoneNumber и для оценки совпадения по цифрам
                    val numbers = ArrayList<String>()
                    // Runs once per candidate row, so the cost grows with the number of filter
                    // matches.
                    context.contentResolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER),
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        arrayOf(id),
                        null
                    )?.use { pc ->
                        while (pc.moveToNext()) {
                            val n = pc.getString(pc.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER))
                            if (n != null) numbers.add(n)
                        }
                    }

                    val lowerName = name.lowercase()
                    // A prefix name match scores 100, so a digit match (80) never replaces it.
                    var score = when {
                        lowerName.startsWith(q) -> 100
                        lowerName.contains(q) -> 50
                        else -> 0
                    }

                    // Defaults to the first number even when only the name matched; stays null for
                    // a contact with no phones.
                    var bestNumber: String? = numbers.firstOrNull()
                    if (queryDigits.isNotEmpty()) {
                        for (number in numbers) {
                            val d = number.filter { it.isDigit() }
                            val s = when {
                                // Query "912" against "912-555" gives digits "912555", a prefix
                                // match worth 80; against "+7 912 555" it gives "7912555", a
                                // contains match worth 40.
                                d.startsWith(queryDigits) -> 80
                                d.contains(queryDigits) -> 40
                                else -> 0
                            }
                            // Strict greater-than keeps the earlier number on ties, and a name
                            // contains-match (50) still beats a digit contains-match (40).
                            if (s > score) {
                                score = s
                                bestNumber = number
                            }
                        }
                    }

                    if (score > 0) {
                        scored.add(
                            Triple(
                                ContactModel(
                                    contactId = id,
                                    title = name,
                                    photoUrl = photoUrl,
                                    phoneNumber = bestNumber
                                ),
                                score,
                                starred
                            )
                        )
                    }

                    // Scanning stops once maxResults starred name-prefix matches are in: the sort
                    // ranks nothing above them, so no later contact could take their place.
                    if (maxResults > 0 && scored.count { it.third && it.second == 100 } >= maxResults) break
                }
            }
        } catch (e: Exception) {
            // Entries already in scored survive the exception and are delivered as usual.
            e.printStackTrace()
        } finally {
            cursor?.close()
        }

        // Suspension points let a cancelled search stop before sorting and before delivery.
        yield()

        // Сначала избранные, затем по убыванию оценки
        val ordered = scored
            .sortedWith(compareByDescending<Triple<ContactModel, Int, Boolean>> { it.third }.thenByDescending { it.second })
            .map { it.first }

        // Trimming after the sort keeps the highest-ranked entries; entries equal on both keys
        // keep provider order, since the sort is stable.
        val result = if (maxResults > 0) ordered.take(maxResults) else ordered

        yield()

        // Delivery is asynchronous; the caller also gets the same list as the return value.
        handler.post {
            callback.onResults(result)
        }

        return result
    }

    companion object
}
