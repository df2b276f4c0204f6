/*
 * Maps one row of an overlay to the overlay_row table through ORMLite, linking it to an
 * Inspiration and to the OverlayImageDb entries whose mOverlayRow field points back at it. The
 * image collection is loaded eagerly with the row, and getSortedOverlayImageDbs hands out a
 * position-ordered copy so callers never reorder the stored collection. equals and hashCode work
 * over id, title, position and the images, and leave the Inspiration link out.
 */
package galsatia.pgs.com.galsatia.model.inspirations;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import galsatia.pgs.com.galsatia.model.BaseModel;

@DatabaseTable(tableName = "overlay_row")
public class OverlayRow implements BaseModel
{
    /**
     * allowGeneratedIdInsert lets a row keep an id already set through setId when it is inserted;
     * with the id left null the database assigns one.
     */
    @DatabaseField(generatedId = true,
                   columnName = "overlay_row_id",
                   allowGeneratedIdInsert = true)
    private Integer id;

    @DatabaseField
    private String title;

    @DatabaseField(columnName = "position")
    private int    position;

    @DatabaseField(columnName = "inspiration_id",
                   foreign = true)
    private Inspiration mInspiration;

    /**
     * ORMLite fills this from OverlayImageDb rows whose mOverlayRow field references this row,
     * ordered by their position column.
     */
    @ForeignCollectionField(eager = true, orderColumnName = "position", foreignFieldName = "mOverlayRow")
    private
    Collection<OverlayImageDb> mOverlayImageDbs;


    public String getTitle()
    {
        return title;
    }

    public void setTitle(final String title)
    {
        this.title = title;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(final int position)
    {
        this.position = position;
    }

    public void setInspiration(final Inspiration inspiration)
    {
        mInspiration = inspiration;
    }

    public List<OverlayImageDb> getSortedOverlayImageDbs()
    {
        // Copying first means the sort below leaves mOverlayImageDbs untouched; the collection
        // must be set, since the ArrayList constructor cannot copy a null one.
        final ArrayList<OverlayImageDb> overlayImageDbs = new ArrayList<OverlayImageDb>(mOverlayImageDbs);
        // For example, images at positions 3, 1 and 2 come back in the order 1, 2, 3; equal
        // positions keep their relative order because the list sort is stable.
        Collections.sort(overlayImageDbs, (d1, d2) -> Integer.compare(d1.getPosition(), d2.getPosition()));
        return overlayImageDbs;
    }

    public void setOverlayImageDbs(final Collection<OverlayImageDb> overlayImageDbs)
    {
        mOverlayImageDbs = overlayImageDbs;
    }

    /**
     * id is boxed, so reading it before it is assigned or loaded throws NullPointerException on
     * unboxing.
     */
    public int getId()
    {
        return id;
    }

    public void setId(final int id)
    {
        this.id = id;
    }

    @Override
    public boolean equals(final Object o)
    {
        if(this == o)
        {
            return true;
        }

        if(o == null || getClass() != o.getClass())
        {
            return false;
        }

        final OverlayRow that = (OverlayRow) o;

        if(position != that.position)
        {
            return false;
        }

        if(id != null ? !id.equals(that.id) : that.id != null)
        {
            return false;
        }

        if(title != null ? !title.equals(that.title) : that.title != null)
        {
            return false;
        }
        // Image lists are compared element by element in iteration order, so the same images in a
        // different order make the rows unequal; two null collections count as equal.
        return mOverlayImageDbs != null ? that.mOverlayImageDbs != null && Arrays.deepEquals(mOverlayImageDbs.toArray(), that.mOverlayImageDbs.toArray())
                : that.mOverlayImageDbs == null;

    }

    @Override
    public int hashCode()
    {
        // Worked example: id 3, no title, position 2, no images gives 3, then 93, then 2885, then
        // 89435.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + position;
        result = 31 * result + (mOverlayImageDbs != null ? mOverlayImageDbs.hashCode() : 0);
        return result;
    }
}
