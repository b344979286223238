/*
 * Holds a subject title with counts of its books and videos, all set together by the constructor.
 */
package com.cynodor.learncbse.models;

public class SubjectModel {

    public SubjectModel(String mTitle, int mNoOfBooks, int mNoOfVideos) {
        this.mTitle = mTitle;
        this.mNoOfBooks = mNoOfBooks;
        this.mNoOfVideos = mNoOfVideos;
    }

    public String mTitle;
    public int mNoOfBooks;
    public int mNoOfVideos;
}
