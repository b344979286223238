package com.cynodor.learncbse.models;

import java.util.List;

/**
 * The pages of a chapter (GET pages/{chapterId}): how many there are and each page's HTML. An
 * empty page list means the chapter was removed.
 */
public class PagesModel {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int count;
        private List<PagesBean> pages;

        public int getCount() {
            return count;
        }

        public List<PagesBean> getPages() {
            return pages;
        }

        public static class PagesBean {
            private String data;

            public String getData() {
                return data;
            }
        }
    }
}
