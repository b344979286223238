/*
 * Gives each downloaded image its own row, linked by a foreign column to an OfflinePages row,
 * which lists its images through its offlineImgPaths collection. Each row also keeps the page's
 * id, the page's name and the chapter id as plain text alongside that link.
 */
package com.cynodor.learncbse.Dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite table for the images of a downloaded page: where each image file was moved to.
 */
@DatabaseTable(tableName = OfflineImgPath.TABLE_NAME_OFF_IMG_PATH)
public class OfflineImgPath {

    public static final String TABLE_NAME_OFF_IMG_PATH = "tbl_off_img_path";

    public static final String FIELD_NAME = "name";
    public static final String FIELD_NAME_ID = "id";
    public static final String FIELD_INDEX = "index";
    public static final String FIELD_CHAPTER_ID = "chapterId";
    public static final String FIELD_STATE = "state";
    public static final String FIELD_CREATED_ON = "createdOn";
    public static final String FIELD_V = "_V";
    public static final String FIELD_PAGE_ID = "pageId";
    public static final String FIELD_IMAGE_PATH = "imagePath";
    public static final String FIELD_DATA = "data";


    /**
     * Primary key, so a second image with the same id cannot be stored as a separate row.
     */
    @DatabaseField(id = true, columnName = FIELD_NAME_ID)
    private String id;

    /**
     * The field is pageName but its column is name, so queries on it must use FIELD_NAME.
     */
    @DatabaseField(columnName = FIELD_NAME)
    private String pageName;

    @DatabaseField(columnName = FIELD_CHAPTER_ID)
    private String chapterId;

    @DatabaseField(columnName = FIELD_IMAGE_PATH)
    private String imgPath;

    @DatabaseField(columnName = FIELD_PAGE_ID)
    private String pageId;

    /**
     * Holds the owning page's _id, and OfflinePages.offlineImgPaths depends on this field to find
     * its images. foreignAutoRefresh loads that page on every query for an image.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private OfflinePages offlinePages;

    public OfflinePages getOfflinePages() {
        return offlinePages;
    }

    public void setOfflinePages(OfflinePages offlinePages) {
        this.offlinePages = offlinePages;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
