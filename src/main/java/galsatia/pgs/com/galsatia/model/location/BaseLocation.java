package galsatia.pgs.com.galsatia.model.location;

import com.j256.ormlite.field.DatabaseField;

import galsatia.pgs.com.galsatia.model.BaseModel;

/**
 * Columns shared by Location and PointOfInterests. An id set before create is kept; a null id
 * gets a generated one.
 */
public abstract class BaseLocation implements BaseModel {

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    protected Integer id;

    @DatabaseField
    protected Double latitude;

    @DatabaseField
    protected Double longitude;

    public Integer getId() {
        return id;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(final Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(final Double longitude) {
        this.longitude = longitude;
    }
}
