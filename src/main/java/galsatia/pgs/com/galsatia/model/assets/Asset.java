/*
 * ORMLite entity for the "asset" table that records one file by remote url, local path, file name
 * and a free-form type string. It can also hold foreign links to an itinerary, an inspiration, a
 * point of interest and an overlay image. Each foreign field stores only the referenced row's id
 * in the named column, and none of them is auto-refreshed.
 */
package galsatia.pgs.com.galsatia.model.assets;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import galsatia.pgs.com.galsatia.model.BaseModel;
import galsatia.pgs.com.galsatia.model.Itinerary;
import galsatia.pgs.com.galsatia.model.inspirations.Inspiration;
import galsatia.pgs.com.galsatia.model.inspirations.OverlayImageDb;
import galsatia.pgs.com.galsatia.model.location.PointOfInterests;

@DatabaseTable(tableName = "asset")
public class Asset implements BaseModel {

    /**
     * Assigned by the database on create, so it stays 0 until the row is inserted; getId boxes it
     * to Integer.
     */
    @DatabaseField(columnName = "_id", generatedId = true)
    private int id;

    @DatabaseField(columnName = "itinerary_id", foreign = true)
    private Itinerary itinerary;

    @DatabaseField(columnName = "inspiration_id", foreign = true)
    private Inspiration inspiration;

    @DatabaseField
    private String fileName;

    @DatabaseField(columnName = "poi_id", foreign = true)
    private PointOfInterests poi;

    /**
     * Only a setter exists, so the link is written here but read through the column from the
     * OverlayImageDb side.
     */
    @DatabaseField(columnName = "overlay_img_id", foreign = true)
    private OverlayImageDb mOverlayImageDb;

    public void setOverlayImageDb(final OverlayImageDb overlayImageDb) {
        mOverlayImageDb = overlayImageDb;
    }

    public Inspiration getInspiration() {
        return inspiration;
    }

    public void setInspiration(final Inspiration inspiration) {
        this.inspiration = inspiration;
    }

    public Integer getId() {
        return id;
    }

    /**
     * These fields sit below methods but are still mapped; fileName and url have no columnName, so
     * their field names are the column names.
     */
    @DatabaseField(columnName = "localPath")
    private String localPath;

    @DatabaseField(columnName = "type")
    private String type;

    @DatabaseField
    private String url;

    public Itinerary getItinerary() {
        return itinerary;
    }

    public void setItinerary(Itinerary itinerary) {
        this.itinerary = itinerary;
    }

    public PointOfInterests getPoi() {
        return poi;
    }

    public void setPoi(PointOfInterests poi) {
        this.poi = poi;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        // Missing links print as -1 rather than throwing; inspiration, poi and overlay image links
        // are left out.
        return "Asset{" +
                "id=" + id +
                ", itineraryId=" + (itinerary != null ? itinerary.getId() : -1) +
                ", type='" + type + '\'' +
                ", fileName='" + fileName + '\'' +
                ", localPath='" + localPath + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
