/*
 * ORMLite entity for a document attached to an itinerary, with name, url, webpage url, a
 * lastUpdate kept as text, position, category and an optional asset link. Identity is the database
 * id: equals and hashCode use only id, so two documents with the same id are equal whatever their
 * content. Reading a document also loads its itinerary's fields.
 */
package galsatia.pgs.com.galsatia.model.assets;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import galsatia.pgs.com.galsatia.model.BaseModel;
import galsatia.pgs.com.galsatia.model.Itinerary;

@DatabaseTable(tableName = "document")
public class Document implements BaseModel {

    /**
     * Integer, so null marks an unsaved document. With allowGeneratedIdInsert, an id set before
     * create is inserted as is, while a null id lets the database generate one.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private Integer id;

    /**
     * foreignAutoRefresh loads the itinerary's fields when the document is read. foreignAutoCreate
     * inserts the itinerary on create when its id is not yet set.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true)
    private Itinerary itinerary;

    @DatabaseField
    private String name;

    @DatabaseField
    private String url;

    @DatabaseField
    private String webpageUrl;

    @DatabaseField
    private String lastUpdate;

    @DatabaseField(columnName = "position")
    private Integer position;

    @DatabaseField(columnName = "category")
    private String category;

    @DatabaseField(columnName = "asset_id", foreign = true)
    private Asset mAsset;

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Itinerary getItinerary() {
        return itinerary;
    }

    public void setItinerary(Itinerary itinerary) {
        this.itinerary = itinerary;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(final String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Asset getAsset() {
        return mAsset;
    }

    public void setAsset(Asset asset) {
        mAsset = asset;
    }

    /**
     * o must be non-null. A document with a null id never has the same id as another, even one
     * whose id is also null.
     */
    public boolean hasSameId(Document o) {
        return id != null && id.equals(o.getId());
    }

    @Override
    public boolean equals(Object obj) {
        // Two unsaved documents, both with null ids, are equal only when they are the same
        // instance.
        if (obj instanceof Document) {
            return obj == this || hasSameId((Document) obj);
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public String toString() {
        return "Document{" +
                "id=" + id +
                ", itineraryId=" + (itinerary != null ? itinerary.getId() : -1) +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", lastUpdate='" + lastUpdate + '\'' +
                ", position=" + position +
                ", category='" + category + '\'' +
                ", assetId=" + (mAsset != null ? mAsset.getId() : -1) +
                '}';
    }

    @Override
    public int hashCode() {
        // Equal documents share the same id, so they hash alike; every unsaved document gets the
        // hash of a null id.
        return com.google.android.gms.common.internal.Objects.hashCode(id);
    }
}
