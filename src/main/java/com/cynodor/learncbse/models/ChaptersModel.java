package com.cynodor.learncbse.models;

import java.util.List;

/**
 * One page of the chapters of a book, or the bookmarked chapters of a book. isBookmarked is the calling user's.
 */
public class ChaptersModel {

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
        private boolean isBookmarked;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isIsBookmarked() {
            return isBookmarked;
        }

        public void setIsBookmarked(boolean isBookmarked) {
            this.isBookmarked = isBookmarked;
        }
    }
}
