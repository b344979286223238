/*
 * Maps one subject of a grade to tbl_off_subjects through ORMLite, linking the grade above to the
 * books below. A subject row stores its grade's _id in a foreign column. Its books come back as a
 * foreign collection built from OfflineBooks rows that reference it. videoCount and bookCount are
 * stored numbers set by callers, not counts computed from that collection.
 */
package com.cynodor.learncbse.Dao;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = OfflineSubjects.TABLE_NAME_OFF_SUBJECTS)
public class OfflineSubjects {

    public static final String TABLE_NAME_OFF_SUBJECTS = "tbl_off_subjects";

    public static final String FIELD_NAME = "name";
    public static final String FIELD_NAME_ID = "id";
    public static final String FIELD_INDEX = "index";
    public static final String FIELD_CLASS_ID = "classId";
    public static final String FIELD_VIDEO_COUNT = "videoCount";
    public static final String FIELD_BOOK_COUNT = "bookCount";
    public static final String FIELD_STATE = "state";
    public static final String FIELD_CREATED_ON = "createdOn";
    public static final String FIELD_V = "_V";

    /**
     * Populated with OfflineBooks rows whose offlineSubjects column matches this subject's _id.
     * ORMLite needs that foreign field in OfflineBooks to build it.
     */
    @ForeignCollectionField
    private ForeignCollection<OfflineBooks> offlineBooks;

    public ForeignCollection<OfflineBooks> getOfflineBooks() {
        return offlineBooks;
    }

    public void setOfflineBooks(ForeignCollection<OfflineBooks> offlineBooks) {
        this.offlineBooks = offlineBooks;
    }

    /**
     * Stores the grade's _id, and OfflineGrades.offlineSubjectses depends on this field.
     * foreignAutoRefresh loads the grade when a subject is queried.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private OfflineGrades offlineGrades;

    public OfflineGrades getOfflineGrades() {
        return offlineGrades;
    }

    public void setOfflineGrades(OfflineGrades offlineGrades) {
        this.offlineGrades = offlineGrades;
    }

    /**
     * String primary key that OfflineBooks rows store in their foreign column.
     */
    @DatabaseField(id = true, columnName = FIELD_NAME_ID)
    private String _id;

    @DatabaseField(columnName = FIELD_NAME)
    private String name;

    /**
     * Plain text id of the grade, separate from offlineGrades; changing one leaves the other as it
     * was.
     */
    @DatabaseField(columnName = FIELD_CLASS_ID)
    private String classId;

    @DatabaseField(columnName = FIELD_INDEX)
    private int index;

    @DatabaseField(columnName = FIELD_STATE)
    private boolean state;

    @DatabaseField(columnName = FIELD_V)
    private int __v;

    @DatabaseField(columnName = FIELD_VIDEO_COUNT)
    private int videoCount;

    @DatabaseField(columnName = FIELD_BOOK_COUNT)
    private int bookCount;

    @DatabaseField(columnName = FIELD_CREATED_ON)
    private String createdOn;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int get__v() {
        return __v;
    }

    public void set__v(int __v) {
        this.__v = __v;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getBookCount() {
        return bookCount;
    }

    public void setBookCount(int bookCount) {
        this.bookCount = bookCount;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
