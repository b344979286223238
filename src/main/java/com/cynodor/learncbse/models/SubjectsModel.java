package com.cynodor.learncbse.models;

import java.util.List;

/**
 * The subjects of a class (GET subjects) or the subjects holding the user's bookmarks. Also built
 * from the offline cache, with the same shape.
 */
public class SubjectsModel {

    private String status;
    private List<DataBean> data;

    public SubjectsModel(String status, List<DataBean> data) {
        this.status = status;
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String id;
        private int bookCount;
        private int videoCount;

        public DataBean(String name, String id, int bookCount, int videoCount) {
            this.name = name;
            this.id = id;
            this.bookCount = bookCount;
            this.videoCount = videoCount;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public int getBookCount() {
            return bookCount;
        }

        public int getVideoCount() {
            return videoCount;
        }
    }
}
