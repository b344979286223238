package com.cynodor.learncbse.models;

/**
 * Reply of GET downloadChapter/{chapterId}: the link to the chapter's zip.
 */
public class DownloadChaptersModel {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String link;

        public String getLink() {
            return link;
        }
    }
}
