/*
 * Immutable event carrying an optional reference code plus success and updated flags.
 */
package galsatia.pgs.com.galsatia.components.services.refresh.events

data class InspirationUpdateEvent(val refCode: String?, val success: Boolean, val updated: Boolean)
