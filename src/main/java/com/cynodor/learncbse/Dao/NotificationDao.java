package com.cynodor.learncbse.Dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite table for received notifications. The id is generated, so each message gets its own row
 * and a higher id means a later message.
 */
@DatabaseTable(tableName = NotificationDao.TABLE_NAME_NOTIFICATION)
public class NotificationDao {

    public static final String TABLE_NAME_NOTIFICATION = "tbl_notification";

    public static final String FIELD_NAME_ID = "id";
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_BODY = "body";
    public static final String FIELD_CREATED_ON = "createdOn";

    @DatabaseField(generatedId = true, columnName = FIELD_NAME_ID)
    private int id;

    @DatabaseField(columnName = FIELD_TITLE)
    private String title;

    @DatabaseField(columnName = FIELD_BODY)
    private String body;

    /**
     * Epoch milliseconds as text.
     */
    @DatabaseField(columnName = FIELD_CREATED_ON)
    private String createdOn;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }
}
