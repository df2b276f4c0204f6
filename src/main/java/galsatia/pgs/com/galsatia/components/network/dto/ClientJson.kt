/*
 * Serializable Gson model of one client, with both names from the constructor and an id that stays
 * null when absent.
 */
package galsatia.pgs.com.galsatia.components.network.dto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ClientJson(
    @SerializedName("fullname") val fullname: String,
    @SerializedName("friendlyName") val friendlyName: String
): Serializable {

    @SerializedName("id")
    val id: Int? = null
}
