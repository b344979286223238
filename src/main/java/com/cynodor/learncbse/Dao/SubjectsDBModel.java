/*
 * Describes the cached row for one subject of the current class: its id, its name and how many
 * books and videos it has. These are the same four values a SubjectsModel.DataBean takes in its
 * constructor, so a cached row can be rebuilt into that shape.
 */
package com.cynodor.learncbse.Dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite table caching the subjects of the current class, shown when the device is offline.
 */
@DatabaseTable(tableName = SubjectsDBModel.TABLE_NAME_SUBJECTS)
public class SubjectsDBModel {

    public static final String TABLE_NAME_SUBJECTS = "tbl_subjects";

    public static final String FIELD_NAME_ID = "id";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_BOOK_COUNT = "bookCount";
    public static final String FIELD_VIDEO_COUNT = "videoCount";

    /**
     * The subject id is the primary key, so writing a subject whose id is already stored replaces
     * that row rather than adding a second one.
     */
    @DatabaseField(id = true, columnName = FIELD_NAME_ID)
    private String id;

    @DatabaseField(columnName = FIELD_NAME)
    private String name;

    @DatabaseField(columnName = FIELD_BOOK_COUNT)
    private int bookCount;

    @DatabaseField(columnName = FIELD_VIDEO_COUNT)
    private int videoCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBookCount() {
        return bookCount;
    }

    public void setBookCount(int bookCount) {
        this.bookCount = bookCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }
}
