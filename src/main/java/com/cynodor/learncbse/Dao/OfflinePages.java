/*
 * Maps one downloaded page of a chapter to tbl_off_pages through ORMLite. A page belongs to one
 * OfflineChapters row through a foreign column and keeps an index number. Its content is in data,
 * alongside a single image path. The OfflineImgPath rows that point at it come back as a foreign
 * collection.
 */
package com.cynodor.learncbse.Dao;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = OfflinePages.TABLE_NAME_OFF_PAGES)
public class OfflinePages {

    public static final String TABLE_NAME_OFF_PAGES = "tbl_off_pages";

    public static final String FIELD_NAME = "name";
    public static final String FIELD_NAME_ID = "id";
    public static final String FIELD_INDEX = "index";
    public static final String FIELD_CHAPTER_ID = "chapterId";
    public static final String FIELD_STATE = "state";
    public static final String FIELD_CREATED_ON = "createdOn";
    public static final String FIELD_V = "_V";
    public static final String FIELD_IMAGE_PATH = "imagePath";
    public static final String FIELD_DATA = "data";


    @DatabaseField(id = true, columnName = FIELD_NAME_ID)
    private String _id;

    @DatabaseField(columnName = FIELD_NAME)
    private String name;

    /**
     * Text copy of the chapter id, independent of the offlineChapters link; setting one does not
     * change the other.
     */
    @DatabaseField(columnName = FIELD_CHAPTER_ID)
    private String chapterId;

    @DatabaseField(columnName = FIELD_INDEX)
    private int index;

    /**
     * Single image path column on the page itself, separate from the per-image OfflineImgPath
     * rows.
     */
    @DatabaseField(columnName = FIELD_IMAGE_PATH)
    private String imagePath;

    /**
     * Page content held as one text column, stored exactly as the caller sets it.
     */
    @DatabaseField(columnName = FIELD_DATA)
    private String data;

    @DatabaseField(columnName = FIELD_STATE)
    private boolean state;

    @DatabaseField(columnName = FIELD_V)
    private int __v;

    @DatabaseField(columnName = FIELD_CREATED_ON)
    private String createdOn;

    /**
     * ORMLite fills this with OfflineImgPath rows whose offlinePages column holds this page's _id.
     * With ORMLite's default lazy collection, iterating it runs a query.
     */
    @ForeignCollectionField
    private ForeignCollection<OfflineImgPath> offlineImgPaths;

    public ForeignCollection<OfflineImgPath> getOfflineImgPaths() {
        return offlineImgPaths;
    }

    public void setOfflineImgPaths(ForeignCollection<OfflineImgPath> offlineImgPaths) {
        this.offlineImgPaths = offlineImgPaths;
    }


    /**
     * Stores the owning chapter's _id, and OfflineChapters.offlinePages relies on it.
     * foreignAutoRefresh loads the chapter whenever a page is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private OfflineChapters offlineChapters;

    public OfflineChapters getOfflineChapters() {
        return offlineChapters;
    }

    public void setOfflineChapters(OfflineChapters offlineChapters) {
        this.offlineChapters = offlineChapters;
    }


    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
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

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int get__v() {
        return __v;
    }

    public void set__v(int __v) {
        this.__v = __v;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }


}
