/*
 * ORMLite join row in BRIEF_ASSET that links one Brief to one Asset. Its mBrief field is the one
 * Brief's eager collection reads through foreignFieldName, and toString prints -1 for either link
 * that is missing.
 */
package galsatia.pgs.com.galsatia.model.assets;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import galsatia.pgs.com.galsatia.model.BaseModel;

@DatabaseTable(tableName = "BRIEF_ASSET")
public class BriefAsset implements BaseModel {

    @DatabaseField(columnName = "_id", generatedId = true)
    private int mId;

    @DatabaseField(columnName = "brief_id", foreign = true)
    private Brief mBrief;

    @DatabaseField(columnName = "asset_id", foreign = true)
    private Asset mAsset;

    public void setBrief(Brief brief) {
        mBrief = brief;
    }

    public Asset getAsset() {
        return mAsset;
    }

    public void setAsset(Asset asset) {
        mAsset = asset;
    }

    @Override
    public String toString() {
        return "BriefAsset{" +
                "id=" + mId +
                ", briefId=" + (mBrief != null ? mBrief.getId() : -1) +
                ", assetId=" + (mAsset != null ? mAsset.getId() : -1) +
                '}';
    }
}
