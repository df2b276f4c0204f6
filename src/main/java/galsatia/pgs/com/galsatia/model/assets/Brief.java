/*
 * ORMLite entity for one day of an itinerary, holding a headline, short information, file url,
 * daily photo, webpage url, lastUpdate stamp and an optional location. Its assets are reached
 * through BriefAsset join rows that load eagerly with the brief. equals and hashCode look only at
 * day, so briefs from different itineraries with the same day compare equal. matchesContent is the
 * deeper check that compares text, stamp and location.
 */
package galsatia.pgs.com.galsatia.model.assets;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import galsatia.pgs.com.galsatia.model.BaseModel;
import galsatia.pgs.com.galsatia.model.Itinerary;
import galsatia.pgs.com.galsatia.model.location.Location;

@DatabaseTable
public class Brief implements BaseModel {
    /**
     * Generated by the database on insert, and 0 for an unsaved brief.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private long mId;

    @DatabaseField(columnName = "day")
    private int day;

    @DatabaseField(columnName = "itinerary_id", foreign = true)
    private Itinerary itinerary;

    @DatabaseField
    private String headline;

    @DatabaseField
    private String shortInformation;

    @DatabaseField
    private String fileUrl;

    @DatabaseField(columnName = "location_id", foreign = true)
    private Location location;

    /**
     * Filled when the brief is read with every BriefAsset row whose mBrief column points here;
     * foreignFieldName must match that field's name in BriefAsset.
     */
    @ForeignCollectionField(eager = true, foreignFieldName = "mBrief")
    private ForeignCollection<BriefAsset> mBriefAssets;

    @DatabaseField
    private String dailyPhoto;

    /**
     * Compared with == in matchesContent, so any change of stamp counts as changed content.
     */
    @DatabaseField
    private long lastUpdate;

    @DatabaseField
    private String webpageUrl;

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(final String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getShortInformation() {
        return shortInformation;
    }

    public void setShortInformation(String shortInformation) {
        this.shortInformation = shortInformation;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getDailyPhoto() {
        return dailyPhoto;
    }

    public void setDailyPhoto(String dailyPhoto) {
        this.dailyPhoto = dailyPhoto;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public long getId() {
        return mId;
    }

    public void setId(final long id) {
        mId = id;
    }

    public Itinerary getItinerary() {
        return itinerary;
    }

    public void setItinerary(Itinerary itinerary) {
        this.itinerary = itinerary;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(final Location location) {
        this.location = location;
    }

    public ForeignCollection<BriefAsset> getBriefAssets() {
        return mBriefAssets;
    }

    /**
     * A Brief equals any Brief with the same day, whatever the other fields. Any other type falls
     * to Object identity, which is false because obj cannot be this.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Brief) {
            return ((Brief) obj).getDay() == day;
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public String toString() {
        return "Brief{" +
                "mId=" + mId +
                ", day=" + day +
                ", itineraryId=" + (itinerary != null ? itinerary.getId() : -1) +
                ", locationId=" + (location != null ? location.getId() : -1) +
                ", lastUpdate=" + lastUpdate +
                ", headline='" + headline + '\'' +
                ", shortInformation='" + shortInformation + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", dailyPhoto='" + dailyPhoto + '\'' +
                '}';
    }

    /**
     * destinationBrief must be non-null because its getters are called unconditionally. A null
     * headline or shortInformation on this side skips that check, so the test is not symmetric.
     * For example, day 3 with headline "A" matches a day 3 brief with headline "A", the same
     * lastUpdate and matching locations. The same brief with a null headline also matches a
     * destination whose headline is "B".
     */
    public boolean matchesContent(final Brief destinationBrief) {
        boolean matches = this.day == destinationBrief.getDay();
        if (this.headline != null) {
            matches = matches && headline.equals(destinationBrief.getHeadline());
        }

        if (this.shortInformation != null) {
            matches = matches && shortInformation.equals(destinationBrief.getShortInformation());
        }

        matches = matches && this.lastUpdate == destinationBrief.getLastUpdate();

        final boolean matchLocation;

        // Two null locations match; a location on only one side fails.
        if (location == null) {
            matchLocation = destinationBrief.getLocation() == null;
        } else {
            matchLocation = destinationBrief.getLocation() != null && this.location.matches(destinationBrief.getLocation());
        }
        matches = matches && matchLocation;
        return matches;
    }

    /**
     * Uses only day so that it stays consistent with equals.
     */
    @Override
    public int hashCode() {
        return com.google.android.gms.common.internal.Objects.hashCode(day);
    }
}
