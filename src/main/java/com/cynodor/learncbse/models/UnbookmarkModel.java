/*
 * Only status and message are read; Gson fills them from matching JSON keys, and a missing key
 * leaves its field null.
 */
package com.cynodor.learncbse.models;

/**
 * Reply of DELETE bookmark/{chapterId}.
 */
public class UnbookmarkModel {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
