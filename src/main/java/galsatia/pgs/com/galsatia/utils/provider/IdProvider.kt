package galsatia.pgs.com.galsatia.utils.provider

/**
 * Module of the app component; it provides nothing that the app reads yet.
 */
class IdProvider
