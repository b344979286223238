/*
 * Maps one chapter of a downloaded book to tbl_off_chapters through ORMLite. Each chapter is keyed
 * by _id and holds a foreign link up to its OfflineBooks row. The OfflinePages rows that point
 * back at it come back as a foreign collection. It also carries bookId and subjectId as plain text
 * copies of its ancestors' ids.
 */
package com.cynodor.learncbse.Dao;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = OfflineChapters.TABLE_NAME_OFF_CHAPTERS)
public class OfflineChapters {

    public static final String TABLE_NAME_OFF_CHAPTERS = "tbl_off_chapters";

    public static final String FIELD_NAME = "name";
    public static final String FIELD_NAME_ID = "id";
    public static final String FIELD_INDEX = "index";
    public static final String FIELD_SUBJECT_ID = "subjectId";
    public static final String FIELD_STATE = "state";
    public static final String FIELD_CREATED_ON = "createdOn";
    public static final String FIELD_V = "_V";
    public static final String FIELD_BOOKS_ID = "bookId";

    /**
     * ORMLite fills this with OfflinePages rows whose offlineChapters column holds this chapter's
     * _id. This class has no getter or setter for it.
     */
    @ForeignCollectionField
    private ForeignCollection<OfflinePages> offlinePages;

    @DatabaseField(id = true, columnName = FIELD_NAME_ID)
    private String _id;

    @DatabaseField(columnName = FIELD_NAME)
    private String name;

    private String name_lower;

    @DatabaseField(columnName = FIELD_SUBJECT_ID)
    private String subjectId;

    /**
     * Plain text id of the parent book, independent of the offlineBooks link; changing one leaves
     * the other as it was.
     */
    @DatabaseField(columnName = FIELD_BOOKS_ID)
    private String bookId;

    @DatabaseField(columnName = FIELD_INDEX)
    private int index;

    @DatabaseField(columnName = FIELD_STATE)
    private boolean state;

    @DatabaseField(columnName = FIELD_V)
    private int __v;

    @DatabaseField(columnName = FIELD_CREATED_ON)
    private String createdOn;

    /**
     * Stores the parent book's _id, and OfflineBooks.offlineChapterses relies on this column to
     * find its chapters. foreignAutoRefresh loads the full book whenever a chapter is queried.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private OfflineBooks offlineBooks;

    public OfflineBooks getOfflineBooks() {
        return offlineBooks;
    }

    public void setOfflineBooks(OfflineBooks offlineBooks) {
        this.offlineBooks = offlineBooks;
    }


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

    public String getName_lower() {
        return name_lower;
    }

    public void setName_lower(String name_lower) {
        this.name_lower = name_lower;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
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

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }
}
