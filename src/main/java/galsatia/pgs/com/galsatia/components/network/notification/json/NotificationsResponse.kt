package galsatia.pgs.com.galsatia.components.network.notification.json

import java.util.Arrays

import com.google.gson.annotations.SerializedName

import rx.Observable

import galsatia.pgs.com.galsatia.model.Itinerary
import galsatia.pgs.com.galsatia.model.Notification
import galsatia.pgs.com.galsatia.utils.logging.AppLogger

/**
 * Contains notifications, but they aren't filtered and they are being filtered using
 * [getFilteredNotifications] which returns filtered
 * collection
 */
class NotificationsResponse
{
    @SerializedName("gpsNotifications")
    private var gpsNotifications: Array<GpsNotificationJson>? = null

    @SerializedName("timedNotifications")
    private var timedNotifications: Array<TimeNotificationJson>? = null

    /**
     * Returns list of filtered notification
     * @param itinerary [Itinerary] which the returned notifications may belong to
     * @return list of filtered notifications
     */
    fun getFilteredNotifications(itinerary: Itinerary): List<Notification>
    {
        // Both arrays must be present in the response, and itinerary.startTime must be set.
        // Otherwise the !! operators throw. GPS results come first in the list, then timed ones.
        val filteredList = ArrayList<Notification>()
        // Login time in millis is the cutoff for both filters. A GPS notification is kept when
        // toDay equals it, but a timed one is dropped when its calculated time equals it.
        val now = itinerary.loginTime.time

        // Filtering gps notifications
        Observable.from(gpsNotifications!!)
            .filter { gpsNotification -> gpsNotification.getToDay() >= now } // Filtering only future/today gps notifications
            .forEach { gpsNotification -> filteredList.add(gpsNotification.toNotification(itinerary)) } // Adding gps notification to list

        // Filtering time related notifications
        Observable.from(timedNotifications!!)
            .flatMap { timeNotification -> Observable.just(timeNotification.toNotification(itinerary)) } // Mapping to notifications
            .filter { notification -> Notification.calculateTime(notification, itinerary.startTime!!, itinerary.timeZone) > now }
            // Filtering notifications which are not time relevant
            .forEach { notification -> filteredList.add(notification) }

        // The size is logged on every call, including zero when nothing passes the filters.
        AppLogger.ErrorReporter.log(
            javaClass,
            "Filtered notifications list size: " + filteredList.size
        )

        return filteredList
    }

    override fun toString(): String
    {
        return "NotificationsResponse{" +
            "gpsNotifications=" + Arrays.toString(gpsNotifications) +
            ", timedNotifications=" + Arrays.toString(timedNotifications) +
            '}'
    }
}
