package galsatia.pgs.com.galsatia.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import galsatia.pgs.com.galsatia.model.location.Location;

/**
 * Weather row of a location. Location's weather collection finds these rows by the field name
 * location.
 */
@DatabaseTable(tableName = "weather")
public class Weather implements BaseModel {

    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer id;

    @DatabaseField(columnName = "location_id", foreign = true)
    private Location location;
}
