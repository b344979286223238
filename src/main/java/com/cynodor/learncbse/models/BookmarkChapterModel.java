/*
 * Gson fills status and message from the JSON keys of the same names; neither field has a setter.
 */
package com.cynodor.learncbse.models;

/**
 * Reply of POST bookmark.
 */
public class BookmarkChapterModel {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
