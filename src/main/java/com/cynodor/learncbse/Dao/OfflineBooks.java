/*
 * Maps one downloaded book to the tbl_off_books table through ORMLite, placing it between a
 * subject above and its chapters below. Each row is keyed by the string _id. It points up to its
 * OfflineSubjects row through a foreign column, and the chapters that point back at it come back
 * as a foreign collection. The FIELD_ constants name the columns, so queries can refer to them
 * without repeating the literals.
 */
package com.cynodor.learncbse.Dao;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = OfflineBooks.TABLE_NAME_OFF_BOOKS)
public class OfflineBooks {

    public static final String TABLE_NAME_OFF_BOOKS = "tbl_off_books";

    public static final String FIELD_NAME = "name";
    public static final String FIELD_NAME_ID = "id";
    public static final String FIELD_INDEX = "index";
    public static final String FIELD_SUBJECT_ID = "subjectId";
    public static final String FIELD_VIDEO_COUNT = "videoCount";
    public static final String FIELD_CHAPTER_COUNT = "chapterCount";
    public static final String FIELD_STATE = "state";
    public static final String FIELD_CREATED_ON = "createdOn";
    public static final String FIELD_V = "_V";

    /**
     * ORMLite fills this from OfflineChapters rows whose offlineBooks foreign column holds this
     * book's _id, so that foreign field must exist in OfflineChapters. On a book built with new it
     * is null until ORMLite or a caller sets it.
     */
    @ForeignCollectionField
    private ForeignCollection<OfflineChapters> offlineChapterses;

    public ForeignCollection<OfflineChapters> getOfflineChapterses() {
        return offlineChapterses;
    }

    public void setOfflineChapterses(ForeignCollection<OfflineChapters> offlineChapterses) {
        this.offlineChapterses = offlineChapterses;
    }

    /**
     * String primary key, so two books with the same _id cannot both be stored as separate rows.
     */
    @DatabaseField(id = true, columnName = FIELD_NAME_ID)
    private String _id;

    @DatabaseField(columnName = FIELD_NAME)
    private String name;

    /**
     * Plain text copy of the parent subject's id, kept apart from the offlineSubjects link;
     * setting one does not change the other.
     */
    @DatabaseField(columnName = FIELD_SUBJECT_ID)
    private String subjectId;

    @DatabaseField(columnName = FIELD_INDEX)
    private int index;

    @DatabaseField(columnName = FIELD_STATE)
    private boolean state;

    @DatabaseField(columnName = FIELD_V)
    private int __v;

    @DatabaseField(columnName = FIELD_CREATED_ON)
    private String createdOn;

    @DatabaseField(columnName = FIELD_VIDEO_COUNT)
    private int videoCount;

    @DatabaseField(columnName = FIELD_CHAPTER_COUNT)
    private int chapterCount;

    /**
     * Stored as the parent subject's _id in a column ORMLite names after this field.
     * foreignAutoRefresh makes every query that loads a book also load that subject, and
     * OfflineSubjects.offlineBooks depends on this field to find its books.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private OfflineSubjects offlineSubjects;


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

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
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

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public OfflineSubjects getOfflineSubjects() {
        return offlineSubjects;
    }

    public void setOfflineSubjects(OfflineSubjects offlineSubjects) {
        this.offlineSubjects = offlineSubjects;
    }
}
