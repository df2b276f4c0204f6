/*
 * Top-level upload body pairing the posting user with the notes sent under "notes".
 */
package galsatia.pgs.com.galsatia.components.network.journal

import com.google.gson.annotations.SerializedName

data class JournalRequestBody(
    @field:SerializedName("user") val user: PostJournalUserJson,
    @field:SerializedName("notes") val notes: List<JournalNoteRequest>
) {

}
