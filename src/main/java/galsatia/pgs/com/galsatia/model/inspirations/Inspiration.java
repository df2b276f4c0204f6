/*
 * ORMLite entity for an inspiration keyed by a unique reference code, holding operator and contact
 * details, a logo with its update stamp, login and update times, a menu label and a
 * separate-inspiration flag. Its overlay rows and itineraries are foreign collections found
 * through their mInspiration columns. fillFrom copies a network InspirationOverlay into the
 * entity, and the fluent setters return this so calls can be chained. setOperatorLogoLastUpdate
 * and setMenuLabel ignore null, and for the menu label empty input too, so earlier values survive.
 * equals and hashCode compare the value fields and the overlay rows in order, not the timestamps
 * or itineraries.
 */
package galsatia.pgs.com.galsatia.model.inspirations;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

import galsatia.pgs.com.galsatia.components.network.inspiration.InspirationOverlay;
import galsatia.pgs.com.galsatia.model.BaseModel;
import galsatia.pgs.com.galsatia.model.Itinerary;
import galsatia.pgs.com.galsatia.utils.logging.AppLogger;

@DatabaseTable(tableName = "inspiration")
public class Inspiration implements BaseModel {

    /**
     * allowGeneratedIdInsert lets the id copied from the overlay in fillFrom be stored as the
     * primary key instead of a generated one.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private int id;

    @DatabaseField
    private String label;

    /**
     * Unique column, so creating a second row with the same reference code fails in the database.
     */
    @DatabaseField(columnName = "referenceCode", unique = true)
    private String referenceCode;

    @DatabaseField(columnName = "operatorCode")
    private String operatorCode;

    @DatabaseField
    private String operatorLogo;

    @DatabaseField
    private Long operatorLogoLastUpdate;

    @DatabaseField
    private String contactEmail;

    @DatabaseField
    private String contactPhoneNumber;

    @DatabaseField(columnName = "loginTime", dataType = DataType.DATE_LONG)
    private Date loginTime;

    /**
     * As the ORMLite version field, it is set by the library on update, and the update only
     * matches a row that still holds the previous value.
     */
    @DatabaseField(columnName = "updateTime", dataType = DataType.DATE_LONG, version = true)
    private Date updateTime;

    @DatabaseField
    private String menuLabel;

    @DatabaseField(columnName = "separateInspiration")
    private boolean separateInspiration;

    /**
     * Not eager, so ORMLite supplies a lazy collection that queries rows pointing here when used;
     * fillFrom replaces it with the overlay's sorted rows.
     */
    @ForeignCollectionField(foreignFieldName = "mInspiration", maxEagerLevel = 2)
    private Collection<OverlayRow> mOverlayRows;

    @ForeignCollectionField(foreignFieldName = "mInspiration", maxEagerLevel = 3)
    private Collection<Itinerary> mItineraries;

    public Date getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(final Date loginTime) {
        this.loginTime = loginTime;
    }

    public Collection<Itinerary> getItineraries() {
        return mItineraries;
    }

    public Inspiration setReferenceCode(final String referenceCode) {
        this.referenceCode = referenceCode;
        return this;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    /**
     * Overwrites id, codes, contacts, logo, label and overlay rows. It leaves loginTime,
     * updateTime, menuLabel, separateInspiration and itineraries untouched. The reference code
     * joins operator code and upper reference code with a dash, so "AB" and "XY1" give "AB-XY1"; a
     * null operator code becomes the text "null".
     */
    public Inspiration fillFrom(final InspirationOverlay overlay) {
        this.id = overlay.getId();
        this.referenceCode = overlay.getOperatorCode() + "-" + overlay.getUpperReferenceCode();
        this.operatorCode = overlay.getOperatorCode();
        this.contactEmail = overlay.getContactEmail();
        this.contactPhoneNumber = overlay.getContactPhoneNumber();
        this.operatorLogo = overlay.getOperatorLogo();
        this.label = overlay.getLabel();
        this.operatorLogoLastUpdate = overlay.getOperatorLogoLastUpdate();
        this.mOverlayRows = overlay.getSortedRows();

        return this;
    }

    public Inspiration setOperatorLogo(final String operatorLogo) {
        this.operatorLogo = operatorLogo;
        return this;
    }

    /**
     * A null argument keeps the current stamp, so a partial update cannot clear it.
     */
    public Inspiration setOperatorLogoLastUpdate(final Long operatorLogoLastUpdate) {
        if (operatorLogoLastUpdate != null) {
            this.operatorLogoLastUpdate = operatorLogoLastUpdate;
        }

        return this;
    }

    /**
     * Null or empty input keeps the current label.
     */
    public Inspiration setMenuLabel(final String menuLabel) {
        if (menuLabel != null && !menuLabel.isEmpty()) {
            this.menuLabel = menuLabel;
        }

        return this;
    }

    /**
     * For a non-separate inspiration the result is always true; the report path runs only when the
     * collection is null, because a non-null one returns in the first branch. For a separate
     * inspiration it is true only when the collection is non-null and non-empty.
     */
    public boolean hasItineraries() {
        if (mItineraries != null && !separateInspiration) {
            return true;
        } else if ((mItineraries == null || mItineraries.size() == 0) && !separateInspiration) {
            // A non-separate inspiration without itineraries is inconsistent; report it
            AppLogger.ErrorReporter.report(
                    new Exception("Data probably corrupted, itinerary=null and not separate inspiration"), true);
            return true;
        } else {
            return mItineraries != null && mItineraries.size() != 0;
        }
    }

    public void setOperatorCode(final String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public int getId() {
        return id;
    }

    public String getReferenceCode() {
        return referenceCode;
    }

    public String getLabel() {
        return label;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getContactPhoneNumber() {
        return contactPhoneNumber;
    }

    public void setContactPhoneNumber(final String contactPhoneNumber) {
        this.contactPhoneNumber = contactPhoneNumber;
    }

    public String getOperatorLogo() {
        return operatorLogo;
    }

    /**
     * loginTime, updateTime, separateInspiration and itineraries are not compared, so an update
     * that only changes them still leaves the objects equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Inspiration that = (Inspiration) o;

        if (id != that.id) {
            return false;
        }

        if (referenceCode != null ? !referenceCode.equals(that.referenceCode) : that.referenceCode != null) {
            return false;
        }

        if (operatorCode != null ? !operatorCode.equals(that.operatorCode) : that.operatorCode != null) {
            return false;
        }

        if (operatorLogo != null ? !operatorLogo.equals(that.operatorLogo) : that.operatorLogo != null) {
            return false;
        }

        if (label != null ? !label.equals(that.label) : that.label != null) {
            return false;
        }

        if (menuLabel != null ? !menuLabel.equals(that.menuLabel) : that.menuLabel != null) {
            return false;
        }

        if (contactEmail != null ? !contactEmail.equals(that.contactEmail) : that.contactEmail != null) {
            return false;
        }

        if (contactPhoneNumber != null ? !contactPhoneNumber.equals(that.contactPhoneNumber) : that.contactPhoneNumber != null) {
            return false;
        }

        if (operatorLogoLastUpdate != null ? !operatorLogoLastUpdate.equals(that.operatorLogoLastUpdate) : that.operatorLogoLastUpdate != null) {
            return false;
        }

        // Rows are compared position by position through OverlayRow.equals, so the same rows in a
        // different order are unequal; a null collection equals only null.
        return mOverlayRows != null ? that.mOverlayRows != null && Arrays.deepEquals(mOverlayRows.toArray(), that.mOverlayRows.toArray()) : that.mOverlayRows == null;

    }

    /**
     * Uses a subset of the fields compared in equals (menuLabel and operatorLogo are left out), so
     * equal objects still hash alike.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (referenceCode != null ? referenceCode.hashCode() : 0);
        result = 31 * result + (operatorCode != null ? operatorCode.hashCode() : 0);
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (contactEmail != null ? contactEmail.hashCode() : 0);
        result = 31 * result + (contactPhoneNumber != null ? contactPhoneNumber.hashCode() : 0);
        result = 31 * result + (operatorLogoLastUpdate != null ? operatorLogoLastUpdate.hashCode() : 0);
        result = 31 * result + (mOverlayRows != null ? Arrays.deepHashCode(mOverlayRows.toArray()) : 0);

        return result;
    }

    public Collection<OverlayRow> getOverlayRows() {
        return mOverlayRows;
    }

    @Override
    public String toString() {
        return "Inspiration{" +
                "id=" + id +
                ", referenceCode='" + referenceCode + '\'' +
                ", operatorCode='" + operatorCode + '\'' +
                ", label='" + label + '\'' +
                ", contactEmail='" + contactEmail + '\'' +
                ", contactPhoneNumber='" + contactPhoneNumber + '\'' +
                ", operatorLogo='" + operatorLogo + '\'' +
                ", operatorLogoLastUpdate=" + operatorLogoLastUpdate +
                ", mOverlayRows=" + mOverlayRows +
                ", itinerary=" + mItineraries +
                '}';
    }

    public boolean isSeparateInspiration() {
        return separateInspiration;
    }

    public void setSeparateInspiration(boolean separateInspiration) {
        this.separateInspiration = separateInspiration;
    }

    public String getMenuLabel() {
        return menuLabel;
    }
}
