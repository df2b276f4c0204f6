/*
 * Maps a flight row for OrmLite and copies a FlightJson into it. FlightStorage builds these from
 * alert JSON, links each to its itinerary through the foreign itinerary_id column and inserts
 * them.
 */
package galsatia.pgs.com.galsatia.features.flights.model.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import galsatia.pgs.com.galsatia.features.flights.model.network.FlightJson;
import galsatia.pgs.com.galsatia.model.Itinerary;
import galsatia.pgs.com.galsatia.utils.persistence.CustomDataPersister;

/**
 * A flight of an itinerary, stored from its FlightJson; departure and arrival are kept as JSON text.
 */
@DatabaseTable(tableName = "flight")
public class Flight {

    /**
     * generatedId lets the database assign _id on insert; flightId keeps the id from the JSON.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer id;

    @DatabaseField
    private Integer flightId;

    @DatabaseField
    private String status;

    @DatabaseField
    private Long lastUpdate;

    @DatabaseField
    private String referenceNumber;

    @DatabaseField
    private String airlineCode;

    @DatabaseField
    private String flightNumber;

    @DatabaseField
    private String airlineName;

    @DatabaseField
    private String mapUrl;

    @DatabaseField
    private Long mapLastUpdate;

    @DatabaseField(persisterClass = CustomDataPersister.class)
    private FlightJson.FlightPointJson departure;

    @DatabaseField(persisterClass = CustomDataPersister.class)
    private FlightJson.FlightPointJson arrival;

    /**
     * foreign stores only the itinerary's id in this column, so a loaded Flight has an Itinerary
     * with just its id set unless it is refreshed.
     */
    @DatabaseField(columnName = "itinerary_id", foreign = true)
    private Itinerary itinerary;

    /**
     * OrmLite builds rows through this no-argument constructor when reading.
     */
    Flight() {
        // for OrmLite
    }

    public Flight(final FlightJson json, final Itinerary itinerary) {
        flightId = json.getId();
        status = json.getStatus();
        lastUpdate = json.getLastUpdate();
        referenceNumber = json.getReferenceNumber();
        airlineCode = json.getAirlineCode();
        flightNumber = json.getFlightNumber();
        airlineName = json.getAirlineName();
        // Without a map object, both map columns stay null.
        if (json.getMap() != null) {
            mapUrl = json.getMap().getUrl();
            mapLastUpdate = json.getMap().getLastUpdate();
        }
        departure = json.getDeparture();
        arrival = json.getArrival();
        this.itinerary = itinerary;
    }

    public String getFlightNumber() {
        return flightNumber;
    }

    public FlightJson.FlightPointJson getDeparture() {
        return departure;
    }
}
