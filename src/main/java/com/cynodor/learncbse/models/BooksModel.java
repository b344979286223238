/*
 * Mirrors a reply as a status plus a list of entries, each giving a book's id, name and its counts
 * of chapters and videos. Gson fills the fields directly, so their names must match the JSON keys,
 * and data stays null when the reply lacks it.
 */
package com.cynodor.learncbse.models;

import java.util.List;

/**
 * One page of the books of a subject (GET books/{subjectId}).
 */
public class BooksModel {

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
        private int chapterCount;
        private int videoCount;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getChapterCount() {
            return chapterCount;
        }

        public int getVideoCount() {
            return videoCount;
        }
    }
}
