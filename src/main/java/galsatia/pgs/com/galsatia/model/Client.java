/*
 * Holds one traveller's id, full name and friendly name, all set once in the constructor and only
 * read afterwards. A changed traveller needs a new object.
 */
package galsatia.pgs.com.galsatia.model;

/**
 * A traveller of an itinerary. The id may be null.
 */
public class Client implements BaseModel {

    private final Integer id;
    private final String fullname;
    private final String friendlyName;

    public Client(final Integer id, final String fullname, final String friendlyName) {
        this.id = id;
        this.fullname = fullname;
        this.friendlyName = friendlyName;
    }

    public Integer getId() {
        return id;
    }

    public String getFullname() {
        return fullname;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
