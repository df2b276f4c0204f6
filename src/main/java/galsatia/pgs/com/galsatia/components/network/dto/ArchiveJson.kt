/*
 * Gson model whose meta object carries pathToZip; both stay null when their keys are absent.
 */
package galsatia.pgs.com.galsatia.components.network.dto

import com.google.gson.annotations.SerializedName

class ArchiveJson {
    @SerializedName("meta")
    val meta: Meta? = null

    class Meta {
        @SerializedName("pathToZip")
        val pathToZip: String? = null
    }
}
