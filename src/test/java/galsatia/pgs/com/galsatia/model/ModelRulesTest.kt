/*
 * Checks the comparison rules of the model classes. The looser content-matching methods ignore URL
 * query and fragment, and some skip fields that are null on the caller's side. equals and hashCode
 * follow a key such as id, and these cases show day for briefs and uuid for journals. Small
 * helpers build locations with fixed fields, overlay images and overlay rows, so each case varies
 * only the field under test.
 */
package galsatia.pgs.com.galsatia.model

import com.google.gson.Gson
import galsatia.pgs.com.galsatia.model.assets.Brief
import galsatia.pgs.com.galsatia.model.assets.Document
import galsatia.pgs.com.galsatia.model.inspirations.Inspiration
import galsatia.pgs.com.galsatia.model.inspirations.OverlayImageDb
import galsatia.pgs.com.galsatia.model.inspirations.OverlayRow
import galsatia.pgs.com.galsatia.model.journal.Journal
import galsatia.pgs.com.galsatia.model.location.Location
import galsatia.pgs.com.galsatia.model.location.PointOfInterests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModelRulesTest {

    /**
     * Every field but id and pdfUrl is fixed, so matches results turn on those two.
     */
    private fun location(id: Int?, pdfUrl: String?) = Location().apply {
        this.id = id; latitude = 1.0; longitude = 2.0; position = 1L; name = "A"; this.pdfUrl = pdfUrl; pdfUrlLastUpdate = "1"
    }

    private fun image(id: Int, url: String) = OverlayImageDb().apply { this.id = id; imageUrl = url }

    /**
     * Images keep the given order, which row equality depends on.
     */
    private fun row(vararg images: OverlayImageDb) = OverlayRow().apply { id = 1; setOverlayImageDbs(images.toList()) }

    @Test
    fun locationsMatchOnContentWithNormalisedPdfUrlAndAreEqualById() {
        // The PDF URLs differ only in query and fragment, which matching ignores; a different path
        // does not match.
        assertTrue(location(1, "http://h/a.pdf?v=1").matches(location(1, "http://h/a.pdf?v=2#p")))
        assertFalse(location(1, "http://h/a.pdf").matches(location(1, "http://h/b.pdf")))
        // With null PDF URLs the only difference is id, so matching also compares ids.
        assertFalse(location(1, null).matches(location(2, null)))
        // Equality goes by id even though pdfUrl differs.
        assertEquals(location(1, "x"), location(1, "y"))
        val unsaved = location(null, null)
        // A location without an id still equals itself.
        assertTrue(unsaved.equals(unsaved))
    }

    @Test
    fun briefMatchesContentIsOneSidedAndComparesLocations() {
        val a = Brief().apply { day = 1; lastUpdate = 5; location = location(1, "http://h/a.pdf?v=1") }
        val b = Brief().apply { day = 1; lastUpdate = 5; headline = "X"; location = location(1, "http://h/a.pdf?v=2") }
        // a has no headline and b has one: a's null is not compared, while b's headline against
        // a's null fails, so the check runs one way.
        assertTrue(a.matchesContent(b))
        assertFalse(b.matchesContent(a))
        b.location = null
        // A missing location on the other side fails the match.
        assertFalse(a.matchesContent(b))
    }

    @Test
    fun poiSkipsNullFieldsExceptLastUpdate() {
        val a = PointOfInterests().apply { id = 3; lastUpdate = "1" }
        val b = PointOfInterests().apply { id = 3; lastUpdate = "1"; country = "PL"; latitude = 1.0 }
        // Fields null in a are skipped, so b's extra country and latitude do not count; in the
        // reverse call they do.
        assertTrue(a.isSameAs(b))
        assertFalse(b.isSameAs(a))
        a.lastUpdate = null
        // A null lastUpdate is not skipped and fails the match.
        assertFalse(a.isSameAs(b))
    }

    @Test
    fun journalMetadataMatchesWhenEqualOrBothNull() {
        val a = Journal().apply { addedAt = 1L; isOwner = true }
        val b = Journal().apply { addedAt = 1L; isOwner = true; content = "other" }
        // content is not metadata and may differ.
        assertTrue(a.hasSameMetadata(b))
        b.lastUpdated = 2L
        // lastUpdated null on one side and 2 on the other no longer match.
        assertFalse(a.hasSameMetadata(b))
    }

    @Test
    fun documentImageAndRowEquality() {
        assertEquals(Document().apply { id = 1; name = "a" }, Document().apply { id = 1; name = "b" })
        // Two documents with no id are not equal.
        assertNotEquals(Document(), Document())
        assertEquals(image(1, "http://h/i.jpg?t=1"), image(1, "http://h/i.jpg?t=2"))
        assertNotEquals(image(1, "http://h/i.jpg"), image(1, "http://h/j.jpg"))
        assertEquals(row(image(1, "a"), image(2, "b")), row(image(1, "a"), image(2, "b")))
        // Row equality compares images position by position.
        assertNotEquals(row(image(1, "a"), image(2, "b")), row(image(2, "b"), image(1, "a")))
    }

    @Test
    fun equalModelsHashAlikeAndUnsavedPointsCompareUnequal() {
        // Journals are read from JSON with only uuid and content set.
        fun journal(uuid: String, content: String) = Gson().fromJson("{\"uuid\":\"$uuid\",\"content\":\"$content\"}", Journal::class.java)
        // Each pair differs outside its key: the briefs share day 1 but not id or headline, and
        // the journals differ in uuid case and in content.
        listOf<Pair<Any, Any>>(
                Brief().apply { day = 1; headline = "A" } to Brief().apply { id = 2; day = 1; headline = "B" },
                location(1, "x") to location(1, "y").apply { name = "B" },
                Document().apply { id = 1; name = "a" } to Document().apply { id = 1; name = "b" },
                PointOfInterests().apply { id = 3; infoLabel = "a" } to PointOfInterests().apply { id = 3; infoLabel = "b" },
                image(1, "http://h/i.jpg?t=1") to image(1, "http://h/i.jpg?t=2"),
                journal("ab-1", "x") to journal("AB-1", "y")
        ).forEach { (a, b) ->
            assertEquals(a, b)
            // The class name is the failure message, naming the model whose hashes differ.
            assertEquals(a.javaClass.simpleName, a.hashCode(), b.hashCode())
        }
        // contains uses equals, so an unsaved POI does not match one with id 3.
        assertFalse(listOf(PointOfInterests()).contains(PointOfInterests().apply { id = 3 }))
    }

    @Test
    fun inspirationHasItinerariesWhenNotSeparateOrWhenItHoldsSome() {
        // A default inspiration counts as having itineraries; a separate one that holds none does
        // not.
        assertTrue(Inspiration().hasItineraries())
        assertFalse(Inspiration().apply { isSeparateInspiration = true }.hasItineraries())
    }
}
