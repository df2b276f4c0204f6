/*
 * Upload result that splits notes into rejected ones, given as plain strings, and accepted ones
 * with server details.
 */
package galsatia.pgs.com.galsatia.components.network.journal

import com.google.gson.annotations.SerializedName

data class PostJournalResponse(
    @field:SerializedName("invalid_notes") val invalidNotes: Array<String>? = null,
    @field:SerializedName("valid_notes") val validNotes: Array<ValidJournalJson>? = null
    ) {

}
