/*
 * Checks the contact search against a fake contacts provider. The provider is registered under the
 * contacts authority before each test. The tests expect a query to match names or phone numbers,
 * with one matching number kept per contact. Starred contacts should come first, and nameless
 * contacts and blank queries should find nothing. Each test runs search inside runBlocking and
 * then idles the main looper before it inspects what the callback received.
 */
package app.contacts

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ContactSearchTest {
    /** The device's contacts: the filter answers every contact, phones are looked up by contact id. */
    class Contacts : ContentProvider() {
        /**
         * Each row is id, name, an always-null value and a 0/1 flag, given in the caller's
         * projection order. Anna (flag 0) comes before Bob and the nameless contact 3 (flag 1).
         */
        private val people = listOf(arrayOf<Any?>("1", "Anna Bell", null, 0), arrayOf<Any?>("2", "Bob", null, 1), arrayOf<Any?>("3", null, null, 1))
        /**
         * Bob's first number, 0123, does not contain 555, so a "555" query has to pick his second
         * number. Contact 3's number does match, but the contact has no name.
         */
        private val phones = mapOf("1" to listOf("+1 555 0100"), "2" to listOf("0123", "555-0199"), "3" to listOf("555"))
        /**
         * A path under /data/phones returns the numbers of the contact id in args[0]. Any other
         * path returns every contact, whatever the selection.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            if (uri.path!!.startsWith("/data/phones")) MatrixCursor(projection).apply { phones[args!![0]]!!.forEach { addRow(arrayOf(it)) } }
            else MatrixCursor(projection).apply { people.forEach { addRow(it) } }
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    private val delivered = mutableListOf<List<ContactModel>>()
    /**
     * The second argument limits the results: the last test passes 1 and expects exactly one
     * contact back.
     */
    private val search = ContactSearch(RuntimeEnvironment.getApplication(), 10, object : ContactSearchCallback {
        override fun onResults(result: List<ContactModel>) { delivered += result }
    })

    /**
     * This runs before each test, so every resolver query to the contacts authority reaches
     * Contacts.
     */
    @Before
    fun provider() { Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY) }

    @Test
    fun findsContactsByNameAndPostsThemToTheCallback() {
        // "ann" matches Anna Bell case-insensitively, and her only number becomes phoneNumber.
        val found = runBlocking { search.search("ann") }
        assertEquals(listOf(ContactModel("1", "Anna Bell", null, "+1 555 0100")), found)
        // The callback's list is checked only after the main looper has run its queued work.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(found), delivered)
    }

    @Test
    fun digitsMatchTheirNumberStarredComeFirstNamelessAndBlankFindNothing() {
        val found = runBlocking { search.search("555") }
        // Bob (flag 1) comes before Anna even though the cursor lists Anna first. Contact 3
        // matches "555" but is dropped because it has no name.
        assertEquals(listOf("Bob" to "555-0199", "Anna Bell" to "+1 555 0100"), found.map { it.title to it.phoneNumber })
        assertEquals(emptyList<ContactModel>(), runBlocking { search.search(" ") })
        ShadowLooper.idleMainLooper()
        // Only the "555" search reached the callback; the blank search delivered nothing.
        assertEquals(1, delivered.size)
    }

    @Test
    fun withOneResultTheStarredBetterMatchLaterInTheCursorWins() {
        val one = ContactSearch(RuntimeEnvironment.getApplication(), 1, object : ContactSearchCallback {
            override fun onResults(result: List<ContactModel>) {}
        })
        // With a limit of 1, Bob still wins even though Anna comes first in the cursor.
        assertEquals(listOf("Bob" to "555-0199"), runBlocking { one.search("555") }.map { it.title to it.phoneNumber })
    }
}
