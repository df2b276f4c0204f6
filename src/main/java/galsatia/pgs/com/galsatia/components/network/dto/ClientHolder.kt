/*
 * Gson wrapper whose client key holds one ClientJson, which may be null.
 */
package galsatia.pgs.com.galsatia.components.network.dto

import com.google.gson.annotations.SerializedName

data class ClientHolder(@SerializedName("client") val client: ClientJson?)
