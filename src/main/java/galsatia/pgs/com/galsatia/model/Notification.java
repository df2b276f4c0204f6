/*
 * A plain in-memory notification record with no OrmLite mapping. It holds what is shown (content,
 * url, location name), where or when it fires (coordinates, fromDay and toDay, showAt and
 * deliveryAt) and its owning Itinerary or Inspiration. calculateTime turns a timed notification's
 * showAt and deliveryAt into an epoch-millisecond moment measured from a trip start; the other
 * members are getters and setters.
 */
package galsatia.pgs.com.galsatia.model;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import galsatia.pgs.com.galsatia.model.inspirations.Inspiration;

/**
 * A notification of an itinerary or an inspiration. Type 0 is GPS, 1 timed, 2 inspiration,
 * 3 overlay.
 */
public class Notification implements BaseModel {

    /**
     * id, inspirationNotificationId and timestamp are boxed and may be null. type, the
     * coordinates, the day bounds, showAt and deliveryAt are primitives and read 0 until set.
     */
    private Long id;
    private String content;
    private String url;
    private int type;
    private double latitude;
    private double longitude;
    private long fromDay;
    private long toDay;
    private String locationName;
    private Itinerary itinerary;
    private Long inspirationNotificationId;
    private Long timestamp;
    private Inspiration inspiration;
    private int showAt;
    private int deliveryAt;

    /**
     * The moment a timed notification is due: showAt is a count of whole days after the day on
     * which startTime falls (0 the start day itself, negative days before it), and deliveryAt the
     * seconds after that day's midnight, both in timeZone (the default zone when it is null).
     */
    public static long calculateTime(final Notification notification, final long startTime, final String timeZone) {
        // Joda's forID throws IllegalArgumentException for an unknown zone id, so a bad timeZone
        // string makes the call fail instead of falling back to the default zone.
        final DateTimeZone zone = timeZone != null ? DateTimeZone.forID(timeZone) : DateTimeZone.getDefault();
        // Example: a start at 15:30 local time, with showAt 1 and deliveryAt 32400, is cut to
        // 00:00 of that day, moved one day on, then has nine hours added, giving 09:00 on the next
        // day. showAt -2 with deliveryAt 0 gives midnight two days before the start day. plusDays
        // keeps local time, but plusSeconds adds elapsed time. On a day when the clocks change,
        // 32400 seconds therefore lands an hour away from 09:00.
        return new DateTime(startTime, zone).withTimeAtStartOfDay()
                .plusDays(notification.getShowAt())
                .plusSeconds(notification.getDeliveryAt())
                .getMillis();
    }

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(final double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(final double longitude) {
        this.longitude = longitude;
    }

    public long getFromDay() {
        return fromDay;
    }

    public void setFromDay(final long fromDay) {
        this.fromDay = fromDay;
    }

    public long getToDay() {
        return toDay;
    }

    public void setToDay(final long toDay) {
        this.toDay = toDay;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(final String locationName) {
        this.locationName = locationName;
    }

    public Itinerary getItinerary() {
        return itinerary;
    }

    public void setItinerary(final Itinerary itinerary) {
        this.itinerary = itinerary;
    }

    public Long getInspirationNotificationId() {
        return inspirationNotificationId;
    }

    public void setInspirationNotificationId(final Long inspirationNotificationId) {
        this.inspirationNotificationId = inspirationNotificationId;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(final Long timestamp) {
        this.timestamp = timestamp;
    }

    public Inspiration getInspiration() {
        return inspiration;
    }

    public void setInspiration(final Inspiration inspiration) {
        this.inspiration = inspiration;
    }

    public int getShowAt() {
        return showAt;
    }

    public void setShowAt(final int showAt) {
        this.showAt = showAt;
    }

    public int getDeliveryAt() {
        return deliveryAt;
    }

    public void setDeliveryAt(final int deliveryAt) {
        this.deliveryAt = deliveryAt;
    }
}
