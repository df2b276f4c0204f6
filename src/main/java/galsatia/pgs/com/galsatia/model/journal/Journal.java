/*
 * Stores a journal entry in the journal table, keyed by a UUID string created when the object is
 * constructed rather than by the numeric id column. An entry links to an Itinerary and an Asset
 * through foreign columns and carries a sync action that starts as "none". Identity is the UUID,
 * compared without regard to case in equals and lowercased in hashCode so the two agree.
 * hasSameMetadata separately checks the timestamp and ownership fields, which equals ignores, so
 * two objects can be the same entry yet differ in metadata.
 */
package galsatia.pgs.com.galsatia.model.journal;

import com.google.android.gms.common.internal.Objects;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Locale;
import java.util.UUID;

import galsatia.pgs.com.galsatia.model.Itinerary;
import galsatia.pgs.com.galsatia.model.BaseModel;
import galsatia.pgs.com.galsatia.model.assets.Asset;

@DatabaseTable(tableName = "journal")
public class Journal implements BaseModel
    {
        /**
         * Plain column, not the key; uuid on the next field is the primary key.
         */
        @DatabaseField
        private Long    id;
        /**
         * Because this is the ORMLite id field, saving two Journals with the same uuid targets the
         * same row.
         */
        @DatabaseField(columnName = "uuid", id = true)
        private String  uuid;
        @DatabaseField(columnName = "itinerary_id",
                       foreign = true)
        private Itinerary itinerary;
        /**
         * Defaults to "none" so a new entry has a sync action before one is set.
         */
        @DatabaseField(columnName = "sync_action")
        private String  syncAction = "none";
        @DatabaseField(columnName = "addedAt")
        private Long    addedAt;
        @DatabaseField
        private String  username;
        @DatabaseField
        private String  photo;
        @DatabaseField(columnName = "day")
        private Integer day;
        @DatabaseField
        private String  content;
        @DatabaseField
        private Boolean isOwner;
        @DatabaseField
        private Long    imageLastUpdated;
        @DatabaseField(columnName = "lastUpdated")
        private Long    lastUpdated;
        @DatabaseField(columnName = "asset_id",
                       foreign = true)
        private Asset   asset;

        public Journal()
        {
            // Uppercased on creation, so locally made keys are all uppercase; keys set from
            // elsewhere may differ in case, which equals and hashCode tolerate.
            uuid = UUID.randomUUID().toString().toUpperCase();
        }

        public Long getImageLastUpdated()
        {
            return imageLastUpdated;
        }

        public void setImageLastUpdated(final Long imageLastUpdated)
        {
            this.imageLastUpdated = imageLastUpdated;
        }

        public Long getLastUpdated()
        {
            return lastUpdated;
        }

        public void setLastUpdated(final Long lastUpdated)
        {
            this.lastUpdated = lastUpdated;
        }

        public String getUuid()
        {
            return uuid;
        }

        public Integer getDay()
        {
            return day;
        }

        public void setDay(final Integer day)
        {
            this.day = day;
        }

        public Itinerary getItinerary()
        {
            return itinerary;
        }

        public void setItinerary(final Itinerary itinerary)
        {
            this.itinerary = itinerary;
        }

        public String getContent()
        {
            return content;
        }

        public void setContent(final String content)
        {
            this.content = content;
        }

        public Long getAddedAt()
        {
            return addedAt;
        }

        public void setAddedAt(final Long addedAt)
        {
            this.addedAt = addedAt;
        }

        public String getPhoto()
        {
            return photo;
        }

        public void setPhoto(final String photo)
        {
            this.photo = photo;
        }

        public Boolean getIsOwner()
        {
            return isOwner;
        }

        public void setIsOwner(final Boolean isOwner)
        {
            this.isOwner = isOwner;
        }

        public String getUsername()
        {
            return username;
        }

        public Asset getAsset()
        {
            return asset;
        }

        public void setAsset(final Asset asset)
        {
            this.asset = asset;
        }

        public void setUsername(final String username)
        {
            this.username = username;
        }

        public String getSyncAction()
        {
            return syncAction;
        }

        public void setSyncAction(final String syncAction)
        {
            this.syncAction = syncAction;
        }

    @Override
    public boolean equals(final Object o)
    {
        // For a Journal only the UUID decides, so "AB-1" equals "ab-1". Any other type, or null,
        // falls to Object's identity check, which yields false here.
        if (o instanceof Journal)
        {
            return uuid.equalsIgnoreCase(((Journal) o).getUuid());
        }
        return super.equals(o);
    }

    // True only when all timestamp and ownership fields match.
    public boolean hasSameMetadata(final Journal other)
    {
        // Each pair below counts as matching when both are null or both are equal; one null and
        // one set makes the result false. other must be non-null.
        boolean result = true;

        if (addedAt != null)
        {
            // Plain assignment is enough because this is the first check and result is still true.
            result = (addedAt.equals(other.getAddedAt()));
        }
        else if (other.getAddedAt() != null)
        {
            result = false;
        }

        if (lastUpdated != null)
        {
            result = result && lastUpdated.equals(other.getLastUpdated());
        }
        else if (other.getLastUpdated() != null)
        {
            result = false;
        }

        if (isOwner != null)
        {
            result = result && isOwner.equals(other.getIsOwner());
        }
        else if (other.getIsOwner() != null)
        {
            result = false;
        }

        if (imageLastUpdated != null)
        {
            result = result && imageLastUpdated.equals(other.getImageLastUpdated());
        }
        else if (other.getImageLastUpdated() != null)
        {
            result = false;
        }

        return result;
    }

    @Override
        public String toString()
        {
            return "Journal{" +
                   "id=" + id +
                   ", uuid=" + uuid +
                   ", itineraryId=" + (itinerary != null
                                      ? itinerary.getId().intValue()
                                      : -1) +
                   ", assetId=" + (asset != null
                                       ? asset.getId().intValue()
                                       : -1) +
                   ", syncAction=" + syncAction +
                   ", addedAt=" + addedAt +
                   ", username='" + username + '\'' +
                   ", photo='" + photo + '\'' +
                   ", day=" + day +
                   ", content='" + content + '\'' +
                   ", isOwner=" + isOwner +
                   ", imageLastUpdated=" + imageLastUpdated +
                   ", lastUpdated=" + lastUpdated +
                   '}';
        }

        @Override
    public int hashCode()
    {
        // Lowercasing with Locale.ROOT mirrors equalsIgnoreCase, so UUIDs differing only in case
        // hash the same; a null uuid hashes like a null value.
        return Objects.hashCode(uuid != null ? uuid.toLowerCase(Locale.ROOT) : null);
    }
}
