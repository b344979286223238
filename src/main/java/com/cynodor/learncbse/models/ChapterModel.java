/*
 * Holds a chapter's display name; the id stays null until assigned.
 */
package com.cynodor.learncbse.models;

public class ChapterModel {

    public ChapterModel(String mTitle) {
        this.chapterName = mTitle;
    }

    public String chapterName;
    public String chapterId;

}
