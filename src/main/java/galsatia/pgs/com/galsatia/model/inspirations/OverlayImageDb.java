/*
 * ORMLite entity for one image inside an overlay row, holding its url, description, position, last
 * update stamp, the downloaded asset and the owning OverlayRow. Reading an image also loads its
 * asset. equals and hashCode leave out the asset and the row, and compare the image url only after
 * UrlNormalizer.normalize, so two urls that normalize alike count as the same.
 */
package galsatia.pgs.com.galsatia.model.inspirations;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import galsatia.pgs.com.galsatia.model.BaseModel;
import galsatia.pgs.com.galsatia.model.assets.Asset;
import galsatia.pgs.com.galsatia.utils.url.UrlNormalizer;

@DatabaseTable(tableName = "overlay_image")
public class OverlayImageDb implements BaseModel {

    /**
     * getId unboxes this Integer, so it throws NullPointerException while the id is still null; a
     * set id is inserted as is because of allowGeneratedIdInsert.
     */
    @DatabaseField(columnName = "overlay_img_id", generatedId = true, allowGeneratedIdInsert = true)
    private Integer id;
    @DatabaseField()
    private String imageUrl;
    /**
     * The asset is refreshed on read, and auto-refresh may follow further foreign links up to five
     * levels deep.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 5, columnName = "asset_id")
    private Asset mAsset;
    /**
     * Only a setter exists; it fills the overlay_row_id column that ties this image to its row.
     */
    @DatabaseField(foreign = true, columnName = "overlay_row_id")
    private OverlayRow mOverlayRow;
    @DatabaseField()
    private int position;
    @DatabaseField()
    private String description;
    @DatabaseField()
    private long imageLastUpdate;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageLastUpdate(final long imageLastUpdate) {
        this.imageLastUpdate = imageLastUpdate;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOverlayRow(OverlayRow overlayRow) {
        mOverlayRow = overlayRow;
    }

    public Asset getAsset() {
        return mAsset;
    }

    public void setAsset(final Asset asset) {
        mAsset = asset;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * id, position, stamp and description must match exactly before the urls are compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        OverlayImageDb that = (OverlayImageDb) o;

        if (position != that.position) {
            return false;
        }

        if (imageLastUpdate != that.imageLastUpdate) {
            return false;
        }

        if (id != null ? !id.equals(that.id) : that.id != null) {
            return false;
        }

        if (description != null ? !description.equals(that.description) : that.description != null) {
            return false;
        }

        // Image URLs are compared in normalized form
        String currentUrl = UrlNormalizer.normalize(imageUrl);
        String toCompareUrl = UrlNormalizer.normalize(that.imageUrl);

        // Equal when the normalized urls are equal, or when both normalize to null.
        return currentUrl != null ? currentUrl.equals(toCompareUrl) : toCompareUrl == null;

    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + position;
        // Folds the high and low 32 bits of the long stamp into one int, the same as
        // Long.hashCode.
        result = 31 * result + (int) (imageLastUpdate ^ (imageLastUpdate >>> 32));
        result = 31 * result + (description != null ? description.hashCode() : 0);
        // Hashes the normalized url so that it agrees with equals.
        result = 31 * result + (imageUrl != null ? UrlNormalizer.normalize(imageUrl).hashCode() : 0);

        return result;
    }
}
