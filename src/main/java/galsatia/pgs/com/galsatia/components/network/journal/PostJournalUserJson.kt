/*
 * Identifies the poster. The username is sent under the JSON key "fullname", and deviceId may be
 * null.
 */
package galsatia.pgs.com.galsatia.components.network.journal

import com.google.gson.annotations.SerializedName

data class PostJournalUserJson(
    @field:SerializedName("deviceId") val deviceId: String?,
    @field:SerializedName("fullname") val username: String
) {

}
