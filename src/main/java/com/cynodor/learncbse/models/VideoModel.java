/*
 * Holds a video's solution number, chapter name and description, all set by the constructor.
 */
package com.cynodor.learncbse.models;

public class VideoModel {

    public VideoModel(String mSolutionNo, String mChapterName, String mVideoDesc) {
        this.mSolutionNo = mSolutionNo;
        this.mChapterName = mChapterName;
        this.mVideoDesc = mVideoDesc;
    }

    public String mSolutionNo;
    /**
     * The constructor does not set this, so it stays null until assigned directly.
     */
    public String mThumbNailUrl;
    public String mVideoDesc;
    public String mChapterName;
}
