/*
 * Holds a point of interest in the points_of_interests table, adding labels, icon, country, file
 * and web page links and a last-update stamp to the id and coordinates of BaseLocation. The class
 * is also read by Gson, where the JSON key lastUpdated fills lastUpdate. equals and hashCode go by
 * id only, while isSameAs compares content to decide whether a known point has changed. isSameAs
 * checks only fields set on the object it is called on, so a.isSameAs(b) and b.isSameAs(a) can
 * give different answers.
 */
package galsatia.pgs.com.galsatia.model.location;

import com.google.android.gms.common.internal.Objects;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "points_of_interests")
public class PointOfInterests extends BaseLocation
{

    /**
     * Gson maps the JSON name lastUpdated onto this field, while the database column keeps
     * ORMLite's default name taken from the field.
     */
    @SerializedName("lastUpdated")
    @DatabaseField
    private String lastUpdate;

    @DatabaseField
    private String infoLabel;

    @DatabaseField
    private String country;

    @DatabaseField
    private Integer iconId;

    @DatabaseField
    private String iconLabel;

    @DatabaseField
    private String fileUrl;

    @DatabaseField
    private String longDescription;

    @DatabaseField
    private String webpageUrl;



    /**
     * This override and those down to getLongitude only read and write the id and coordinate
     * fields inherited from BaseLocation.
     */
    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(final Integer id) {
        this.id = id;
    }


    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(final String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(final String country) {
        this.country = country;
    }


    @Override
    public Double getLatitude()
    {
        return latitude;
    }


    @Override
    public void setLatitude(final Double latitude)
    {
        this.latitude = latitude;
    }


    @Override
    public Double getLongitude()
    {
        return longitude;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(final String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getInfoLabel() {
        return infoLabel;
    }

    public void setInfoLabel(final String infoLabel) {
        this.infoLabel = infoLabel;
    }

    public Integer getIconId() {
        return iconId;
    }

    public void setIconId(final Integer iconId) {
        this.iconId = iconId;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(final String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getIconLabel() {
        return iconLabel;
    }

    public void setIconLabel(final String iconLabel) {
        this.iconLabel = iconLabel;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(final String longDescription) {
        this.longDescription = longDescription;
    }

    // Fields that are null on this side are not compared, except lastUpdate
    public boolean isSameAs(final PointOfInterests other){
        boolean result = true;
        // id must be non-null here; the result starts from id equality and each later check can
        // only turn it false.
        result = id.equals(other.getId());

        // A null field here is skipped, so this country null against other "FR" still passes;
        // fileUrl and webpageUrl are never compared.
        if (longitude != null)
        {
            result = result && longitude.equals(other.getLongitude());
        }

        if (latitude != null)
        {
            result = result && latitude.equals(other.getLatitude());
        }

        if (infoLabel != null)
        {
            result = result && infoLabel.equals(other.getInfoLabel());
        }

        if (country != null)
        {
            result = result && country.equals(other.getCountry());
        }

        if (iconId != null)
        {
            result = result && iconId.equals(other.getIconId());
        }

        if (iconLabel != null)
        {
            result = result && iconLabel.equals(other.getIconLabel());
        }

        if (longDescription != null)
        {
            result = result && longDescription.equals(other.getLongDescription());
        }

        if (lastUpdate != null)
        {
            // Returns false at once, ignoring every earlier result, when this side has a stamp and
            // other has none.
            if (other.getLastUpdate() == null)
            {
                return false;
            }
            else
            {
                result = result && lastUpdate.equals(other.getLastUpdate());
            }
        }
        else
        {
            // The mirror case also fails at once, so two nulls are the only null outcome that can
            // pass.
            if (other.getLastUpdate() != null)
            {
                return false;
            }
        }
        return result;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (o instanceof PointOfInterests)
        {
            // Compares ids only; a null id matches no other point.
            return o == this || this.id != null && this.id.equals(((PointOfInterests) o).getId());
        }
        return super.equals(o);
    }

    @Override
    public String toString()
    {
        return "PointOfInterests{" +
               "id='" + id + '\'' +
               ", latitude='" + latitude + '\'' +
               ", longitude='" + longitude + '\'' +
               ", lastUpdate='" + lastUpdate + '\'' +
               ", infoLabel='" + infoLabel + '\'' +
               ", country='" + country + '\'' +
               ", iconId=" + iconId +
               ", iconLabel='" + iconLabel + '\'' +
               ", fileUrl='" + fileUrl + '\'' +
               ", longDescription='" + longDescription + '\'' +
               '}';
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the id alone; points with a null id share one hash.
        return Objects.hashCode(id);
    }
}
