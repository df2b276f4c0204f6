/*
 * Stores a location of an itinerary in the location table, adding name, position, PDF and web page
 * links, an asset link and its weather entries to the coordinates and id held by BaseLocation.
 * Identity for equals and hashCode is the id alone, through hasSameId, while matches also compares
 * coordinates, position, name and PDF data to tell whether another copy of the same location
 * differs. PDF links pass through UrlNormalizer before comparison so differently written forms of
 * one URL do not count as a change.
 */
package galsatia.pgs.com.galsatia.model.location;

import com.google.android.gms.common.internal.Objects;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import galsatia.pgs.com.galsatia.model.Itinerary;
import galsatia.pgs.com.galsatia.model.Weather;
import galsatia.pgs.com.galsatia.model.assets.Asset;
import galsatia.pgs.com.galsatia.utils.url.UrlNormalizer;

@DatabaseTable(tableName = "location")
public class Location extends BaseLocation {

    @DatabaseField
    private Long position;

    @DatabaseField
    private String name;

    @DatabaseField
    private String pdfUrl;

    @DatabaseField
    private String webpageUrl;

    @DatabaseField
    private String pdfUrlLastUpdate;

    @DatabaseField(columnName = "itinerary_id", foreign = true)
    private Itinerary itinerary;

    @DatabaseField
    @Deprecated
    private String property;

    /**
     * Filled by ORMLite from Weather rows whose location field points here; it is not marked
     * eager, so ORMLite loads it lazily.
     */
    @ForeignCollectionField(foreignFieldName = "location")
    private ForeignCollection<Weather> mWeatherList;

    @DatabaseField(columnName = "asset_id", foreign = true)
    private Asset mAsset;


    public Itinerary getItinerary() {
        return itinerary;
    }

    public void setItinerary(final Itinerary itinerary) {
        this.itinerary = itinerary;
    }

    public String getPdfUrlLastUpdate() {
        return pdfUrlLastUpdate;
    }

    public void setPdfUrlLastUpdate(final String pdfUrlLastUpdate) {
        this.pdfUrlLastUpdate = pdfUrlLastUpdate;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(final Long position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(final String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(final String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public Asset getAsset() {
        return mAsset;
    }

    public void setAsset(final Asset asset) {
        mAsset = asset;
    }

    /**
     * True only when ids match and every compared field is equal. longitude, latitude, position,
     * name and pdfUrlLastUpdate are read through equals on this side, so each must be non-null
     * here; other must be non-null for its getters.
     */
    public boolean matches(final Location other) {
        if (!hasSameId(other)) {
            return false;
        }

        if (!longitude.equals(other.getLongitude())) {
            return false;
        }

        if (!latitude.equals(other.getLatitude())) {
            return false;
        }

        if (!position.equals(other.getPosition())) {
            return false;
        }

        if (!name.equals(other.getName())) {
            return false;
        }

        // PDF URLs are compared in normalized form, and only when both normalize to a value
        if (pdfUrl != null && other.pdfUrl != null) {
            final String normalizedA = UrlNormalizer.Companion.normalize(pdfUrl);
            final String normalizedB = UrlNormalizer.Companion.normalize(other.pdfUrl);
            // A URL that either side cannot normalize is not treated as a difference; likewise
            // pdfUrl null here and set on other passes this step.
            if (normalizedA != null && normalizedB != null && ! normalizedA.equals(normalizedB)) {
                return false;
            }
        }

        if (!pdfUrlLastUpdate.equals(other.getPdfUrlLastUpdate())) {
            return false;
        }

        return true;
    }

    public boolean hasSameId(final Location other) {
        // Ids 5 and 5 give true; 5 and null, or null and null, give false, and a null other gives
        // false.
        return id != null && other != null && other.getId() != null && id.equals(other.getId());
    }

    @Override
    public boolean equals(final Object o) {
        // Equal only when both have the same non-null id; a Location with a null id equals only
        // itself.
        if (o instanceof Location) {
            // The identity check keeps a Location with a null id equal to itself, which hasSameId
            // alone would deny.
            return o == this || hasSameId((Location)o);
        }
        return super.equals(o);
    }

    public ForeignCollection<Weather> getWeatherList() {
        return mWeatherList;
    }

    @Override
    public String toString() {
        return "Location{" +
               "id=" + id +
               ", name='" + name + '\'' +
               ", itineraryId=" + (itinerary != null
                                       ? itinerary.getId().intValue()
                                       : -1) +
               ", latitude='" + latitude + '\'' +
               ", longitude='" + longitude + '\'' +
               ", position=" + position +
               ", pdfUrlLastUpdate='" + pdfUrlLastUpdate + '\'' +
               ", pdfUrl='" + pdfUrl + '\'' +
               "} ";
    }

    @Override
    public int hashCode() {
        // Hashes only the id, matching equals; every Location with a null id gets the same hash.
        return Objects.hashCode(id);
    }
}
