/*
 * Describes the ORMLite row kept for each opened chapter. It holds the chapter's own id and name,
 * the ids and names of the class, subject and book it belongs to, and the time it was last opened.
 * The public FIELD_ constants name the columns, so queries elsewhere can filter or sort on them
 * without literal strings. Renaming one changes the column name that rows already stored were
 * written under.
 */
package com.cynodor.learncbse.Dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite table for recently opened chapters. The chapter id is the primary key, so saving a
 * chapter again updates its row and its lastViewTime instead of adding one.
 */
@DatabaseTable(tableName = OfflineRecent.TABLE_NAME_OFF_RECENT)
public class OfflineRecent {

    public static final String TABLE_NAME_OFF_RECENT = "tbl_off_recent";

    public static final String FIELD_CHAPTER_ID = "chapterId";
    public static final String FIELD_CLASS_ID = "classId";
    public static final String FIELD_SUBJECT_ID = "subjectId";
    public static final String FIELD_SUBJECT_NAME = "subjectName";
    public static final String FIELD_BOOK_ID = "bookId";
    public static final String FIELD_BOOK_NAME = "bookName";
    public static final String FIELD_CHAPTER_NAME = "chapterName";
    public static final String FIELD_LAST_VIEW_TIME = "lastViewTime";

    /**
     * Being the id column, this value must be set before the row is written, since ORMLite does
     * not generate it as it does for a generated id.
     */
    @DatabaseField(id = true, columnName = FIELD_CHAPTER_ID)
    private String chapterId;

    @DatabaseField(columnName = FIELD_CLASS_ID)
    private String classId;

    @DatabaseField(columnName = FIELD_SUBJECT_ID)
    private String subjectId;

    @DatabaseField(columnName = FIELD_SUBJECT_NAME)
    private String subjectName;

    @DatabaseField(columnName = FIELD_BOOK_ID)
    private String bookId;

    @DatabaseField(columnName = FIELD_BOOK_NAME)
    private String bookName;

    @DatabaseField(columnName = FIELD_CHAPTER_NAME)
    private String chapterName;

    /**
     * Epoch milliseconds of the last open; the recent list is sorted on it, newest first.
     */
    @DatabaseField(columnName = FIELD_LAST_VIEW_TIME)
    private long lastViewTime;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    /**
     * A long, so a row built without setLastViewTime keeps 0 and sorts as the oldest entry in a
     * newest-first list.
     */
    public long getLastViewTime() {
        return lastViewTime;
    }

    public void setLastViewTime(long lastViewTime) {
        this.lastViewTime = lastViewTime;
    }

    /**
     * Prints all eight columns for logging; a field never set prints as null.
     */
    @Override
    public String toString() {
        return "OfflineRecent [chapterId = " + chapterId + ", chapterName = " + chapterName + ", classId = " + classId
                + ", subjectId = " + subjectId + ", subjectName = " + subjectName + ", bookId = " + bookId
                + ", bookName = " + bookName + ", lastViewTime = " + lastViewTime + "]";
    }
}
