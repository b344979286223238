package com.cynodor.learncbse.models;

import java.util.List;

/**
 * One page of the videos of a book (GET videos/{bookId}). Each video names the chapter it solves
 * and its YouTube URL.
 */
public class VideosModel {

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
        private String url;
        private ChapterBean chapter;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public ChapterBean getChapter() {
            return chapter;
        }

        public static class ChapterBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
