package galsatia.pgs.com.galsatia.components.services

/**
 * App-wide service handed to every activity by the dependency component.
 */
class ReferenceHistoryService
