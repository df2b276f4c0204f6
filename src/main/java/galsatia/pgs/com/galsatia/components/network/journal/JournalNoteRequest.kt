/*
 * Builds the outgoing journal note body for Gson. Every field is private, so values enter only
 * through fromJournal and the setters. fromJournal copies the note's fields but leaves file null,
 * so any image bytes must be added afterwards with setFile.
 */
package galsatia.pgs.com.galsatia.components.network.journal

import com.google.gson.annotations.SerializedName
import galsatia.pgs.com.galsatia.model.journal.Journal

class JournalNoteRequest {
    @SerializedName("uuid")
    private var uuid: String? = null

    @SerializedName("file")
    private var file: ByteArray? = null

    @SerializedName("day")
    private var day: Int? = null

    @SerializedName("content")
    private var content: String? = null

    @SerializedName("imageLastUpdated")
    private var imageLastUpdated: Long? = null

    @SerializedName("lastUpdated")
    private var lastUpdated: Long? = null

    @SerializedName("addedAt")
    private var addedAt: Long? = null

    /**
     * The companion is named JournalNoteFactory, so Java callers reach fromJournal through that
     * name.
     */
    companion object JournalNoteFactory {
        fun fromJournal(journal: Journal): JournalNoteRequest {
            val journalRequest = JournalNoteRequest()
            journalRequest.uuid = journal.uuid
            journalRequest.day = journal.day
            journalRequest.content = journal.content
            journalRequest.setImageLastUpdated( journal.imageLastUpdated)
            journalRequest.setLastUpdated( journal.lastUpdated)
            journalRequest.setAddedAt( journal.addedAt)
            return journalRequest
        }

    }

    /**
     * Passing null keeps the "file" key out of the JSON, because Gson omits null fields by
     * default.
     */
    fun setFile(file: ByteArray?) {
        this.file = file
    }

    fun setImageLastUpdated(imageLastUpdated: Long?) {
        this.imageLastUpdated = imageLastUpdated
    }

    fun setLastUpdated(lastUpdated: Long?) {
        this.lastUpdated = lastUpdated
    }

    fun setAddedAt(addedAt: Long?) {
        this.addedAt = addedAt
    }
}
