package com.cynodor.learncbse.models;

import java.util.List;

/**
 * The books of a subject that hold the user's bookmarks, with how many chapters of each are bookmarked.
 */
public class BookmarkedBooksModel {

    private String status;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private int chapterBookmarkCount;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getChapterBookmarkCount() {
            return chapterBookmarkCount;
        }
    }
}
