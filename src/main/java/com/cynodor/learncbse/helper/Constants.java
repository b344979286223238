/*
 * Holds the shared keys, labels and paths used across the app, plus two static helpers.
 * loadJSONFromPath reads a whole file from disk into a UTF-8 string and returns null on any I/O
 * failure. loadHtmlTemplate wraps a page's markup in a fixed HTML document for display. Neither
 * helper keeps state, so they can be called from anywhere in any order.
 */
package com.cynodor.learncbse.helper;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Constants {

    public static final int LOGIN_INTENT = 101;
    public static final String IS_LOGGED_IN = "IsLoggedIN";
    public static final String EXTRA_PAGE_POSITION = "page";
    public static final String EXTRA_AUTHOR_NAME = "AuthorName";
    public static final String EXTRA_AUTHOR_ID = "AuthorID";
    public static final String EXTRA_CHAPTER_NAME = "ChapterName";

    public static final String CBSE_DOWNLOAD_DIR_NAME = "/.CBSEDownload";

    /**
     * Computed once, when the class first loads, from the public external storage directory for
     * the name above. The trailing slash lets callers append a file name straight onto this path.
     */
    public static final String CBSE_DOWNLOAD_PATH_ABSOLUTE = Environment.getExternalStoragePublicDirectory(CBSE_DOWNLOAD_DIR_NAME)+"/";


    public static final String ANALYTICS_CLASS_ID = "class_id";

    public static final String CLASS_ID = "ClassID";

    public static final String IS_CLASS_SAVED = "isClassSaved";
    public static final String SAVED_CLASS = "SavedClass";
    public static final String SAVED_CLASS_ID = "SavedClassID";

    public static final String EXTRA_SUBJECT_ID = "extra_subject_id";
    public static final String EXTRA_SUBJECT_NAME = "extra_subject_name";

    public static final String EXTRA_CHAPTER_ID = "extra_chapter_id";

    public static final String NOTIFICATION_TITLE = "title";

    public static final String NOTIFICATION_BODY = "body";

    public static final String NOTIFICATION = "Notification";
    public static final String DOWNLOADS = "Downloads";
    public static final String BOOKMARKS = "Bookmarks";
    public static final String SETTINGS = "Settings";
    public static final String ABOUT = "About LearnCBSE";
    public static final String RATE = "Rate";
    public static final String SHARE = "Share";
    public static final String TOKEN = "Token";
    public static final String USER_IMAGE = "UserImage";
    public static final String USER_NAME = "UserName";

    /**
     * The trailing space is part of the value, so a token can be appended directly to form an
     * authorization header value.
     */
    public static final String BEARER = "Bearer ";


    public static final String IS_DOWNLOAD_SHOWCASE_SHOWN = "isDownloadShowcase";

    public static final String ADS_MAX_RATING_KEY = "max_ad_content_rating";
    public static final String ADS_MAX_RATING_VALUE = "PG";

    public static final String IS_PAGES_SHOWCASE_SHOWN = "isPagesShowcase";
    public static final String IS_CLASS_SHOWCASE_SHOWN = "isClassShowcase";



    /**
     * The context is used only for the log tag; the path is read as given, with no check that the
     * file exists beforehand.
     */
    public static String loadJSONFromPath(Context context, String filePath) {

        String json = null;
        try {

            File file = new File(filePath);

            InputStream is = new FileInputStream(file);

            // The buffer is sized to the byte count the stream reports as available, and the bytes
            // are decoded in one pass below.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {

            // Any IOException, including a missing file, is logged under the package name and
            // turned into null. Callers must treat null as "could not read".
            Log.d(context.getPackageName(), "Exception Occurred : " + ex.getMessage());
            return null;
        }
        return json;
    }

    /**
     * The page's markup is inserted verbatim as the body, between a fixed head and the closing
     * tags.
     */
    public static String loadHtmlTemplate(String page) {

        // The head sets the viewport to the device width and adds CSS. The body floats left with a
        // 300px height and a maximum width of 300px. Images scale to the container width but never
        // shrink below 300px, keeping their aspect ratio.
        String modifiedHtml = "\n" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                "<html >\n" +
                "<head>\n" +
                "<style>\n" +
                ".body2 {\n" +
                "   float: left;\n" +
                "   margin: 10px;\n" +
                "   padding: 10px;\n" +
                "   max-width: 300px;\n" +
                "   height: 300px;\n" +
                "}\n" +
                "\n" +
                "img\n" +
                "{\n" +
                "    max-width: 100%;\n" +
                "    min-width: 300px;\n" +
                "    height: auto;\n" +
                "}\n" +
                "\n" +
                "</style>\n" +
                "</head>\n" +
                "<body class=\"body2\">";

        modifiedHtml += page;

        modifiedHtml += "</body>\n" +
                "</html>";

        return modifiedHtml;
    }
}
