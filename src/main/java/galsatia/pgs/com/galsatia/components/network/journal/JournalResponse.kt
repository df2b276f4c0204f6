/*
 * Parses returned notes straight into Journal models, and stays null when "notes" is absent.
 */
package galsatia.pgs.com.galsatia.components.network.journal

import com.google.gson.annotations.SerializedName
import galsatia.pgs.com.galsatia.model.journal.Journal

data class JournalResponse(
    @field:SerializedName("notes") val notes : ArrayList<Journal>? = null
) {

}
