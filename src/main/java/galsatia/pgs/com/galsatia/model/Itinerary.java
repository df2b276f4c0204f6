/*
 * Describes one trip as an OrmLite row of the itinerary table: reference number, title, operator
 * code, time zone, start and end times, login time and an optional link to an Inspiration row.
 * OrmLite and callers both go through plain getters and setters, except for the inspiration link,
 * which has only a setter.
 */
package galsatia.pgs.com.galsatia.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

import galsatia.pgs.com.galsatia.model.inspirations.Inspiration;

/**
 * One trip. An id set before create is kept; a null id gets a generated one. Start and end are
 * millis.
 */
@DatabaseTable(tableName = "itinerary")
public class Itinerary implements BaseModel {

    /**
     * The key column is named _id rather than id, so queries on it must use that name.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "_id")
    private Integer id;

    @DatabaseField
    private String refNumber;

    @DatabaseField
    private String title;

    @DatabaseField
    private String operatorCode;

    @DatabaseField
    private String timeZone;

    /**
     * Start and end are boxed, so either may be null and is then stored as NULL.
     */
    @DatabaseField
    private Long startTime;

    @DatabaseField
    private Long endTime;

    /**
     * DATE_LONG stores the Date as its epoch milliseconds in a long column. AnalyticsReleaseTest
     * sets this a day ahead so that its itinerary counts as the one logged into last.
     */
    @DatabaseField(columnName = "loginTime", dataType = DataType.DATE_LONG)
    private Date loginTime;

    /**
     * Inspiration's itinerary collection finds these rows by the field name mInspiration.
     */
    @DatabaseField(columnName = "inspiration_id", foreign = true)
    private Inspiration mInspiration;

    public Integer getId() {
        return id;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public String getRefNumber() {
        return refNumber;
    }

    public void setRefNumber(final String refNumber) {
        this.refNumber = refNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public void setOperatorCode(final String operatorCode) {
        this.operatorCode = operatorCode;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(final String timeZone) {
        this.timeZone = timeZone;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(final Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(final Long endTime) {
        this.endTime = endTime;
    }

    public Date getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(final Date loginTime) {
        this.loginTime = loginTime;
    }

    /**
     * OrmLite fills this field when loading. For a foreign field it stores only the Inspiration's
     * id in the inspiration_id column.
     */
    public void setInspiration(final Inspiration inspiration) {
        mInspiration = inspiration;
    }
}
