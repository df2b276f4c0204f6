/*
 * Checks the JSON that longGson writes for a JournalRequestBody holding one user and one note. The
 * note is made from a Journal by JournalNoteRequest.fromJournal and then given raw file bytes. The
 * output is parsed back into a JsonObject so that single fields can be compared.
 */
package galsatia.pgs.com.galsatia.components.network.journal

import com.google.gson.JsonParser
import galsatia.pgs.com.galsatia.components.network.retrofit.NetworkClient
import galsatia.pgs.com.galsatia.model.journal.Journal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class JournalRequestBodyTest {

    @Test
    fun bodyCarriesNoteFieldsAndFileAsBase64() {
        val journal = Journal().apply { day = 3; content = "Hello"; addedAt = 1500000000000L; lastUpdated = 7L }
        // The file bytes are added after fromJournal has copied the journal's fields into the
        // note.
        val note = JournalNoteRequest.fromJournal(journal).apply { setFile(byteArrayOf(1, 2, 3)) }
        val gson = NetworkClient.getInstance(RuntimeEnvironment.getApplication()).longGson

        val json = JsonParser().parse(gson.toJson(JournalRequestBody(PostJournalUserJson("dev", "Ann"), listOf(note)))).asJsonObject

        assertEquals("Ann", json.getAsJsonObject("user").get("fullname").asString)
        val sent = json.getAsJsonArray("notes")[0].asJsonObject
        // The bytes 1, 2, 3 are written as the Base64 string AQID.
        assertEquals("AQID", sent.get("file").asString)
        // The test sets no uuid, so whatever uuid the Journal holds must reach the note unchanged.
        assertEquals(journal.uuid, sent.get("uuid").asString)
        assertEquals(3, sent.get("day").asInt)
        assertEquals("Hello", sent.get("content").asString)
        assertEquals(1500000000000L, sent.get("addedAt").asLong)
        assertEquals(7L, sent.get("lastUpdated").asLong)
        // imageLastUpdated was never set, and it must be left out of the JSON rather than written
        // as null.
        assertFalse(sent.has("imageLastUpdated"))
    }
}
