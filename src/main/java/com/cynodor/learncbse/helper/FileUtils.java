package com.cynodor.learncbse.helper;

import java.io.File;

public class FileUtils {

    /**
     * Returns the folder at this path, making it and its parents when they are missing.
     */
    public static File getZippedPath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
