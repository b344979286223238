package com.cynodor.learncbse.models;

import java.util.List;

/**
 * Reply of GET class: every class with its id and its roman name (VI to XII).
 */
public class ClassesModel {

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

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
