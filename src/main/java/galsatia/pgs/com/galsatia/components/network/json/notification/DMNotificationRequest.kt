/*
 * Request carrying a reference number, device token and timezone, all required at construction.
 * Implementing Serializable also allows Java object serialization.
 */
package galsatia.pgs.com.galsatia.components.network.json.notification

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DMNotificationRequest(
    @field:SerializedName("referenceNumber") val referenceNumber: String,
    @field:SerializedName("deviceToken") val deviceToken: String,
    @field:SerializedName("timezone") val timezone: String
) : Serializable {

}
