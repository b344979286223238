package com.cynodor.learncbse.models;

/**
 * Reply of POST class and of DELETE me.
 */
public class SetClassModel {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
