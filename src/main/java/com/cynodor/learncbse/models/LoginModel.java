package com.cynodor.learncbse.models;

/**
 * Reply of facebookLogin and googleLogin: the app's own token for the user, with the name and
 * picture that the sign-in gave.
 */
public class LoginModel {

    private String status;
    private String message;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;
        private String name;
        private String image;

        public String getToken() {
            return token;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }
}
