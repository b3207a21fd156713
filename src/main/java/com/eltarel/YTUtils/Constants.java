/*
 * Shared constants: web addresses, favourites database settings, Intent extra keys, and the
 * external storage folder where SubItem places its .wav files.
 */
package com.eltarel.YTUtils;

import android.os.Environment;

/**
 * Class contains all constants of application
 */

public class Constants {
    public static final String LINK_FAN_PAGE = "https://www.facebook.com/ExampleFanPage/";
    /**
     * Base for category icon URLs; the adapters append a relative avatar path to it.
     */
    public static final String LINK_SUBTITLES = "http://subtitles.example/";
    public static final String LINK_WEBSITE = "http://website.example/";
    public static final String LINK_APP = "https://play.google.com/store/apps/details?id=";
    public static final String LINK_STORE = "https://play.google.com/store/apps/developer?id=Example+Studio";
    public static final String DATABSE_NAME = "ENGLISH FOR KIDS";
    public static final String TABLE_FAVORITE = "TABLE_FAVORITE";
    /**
     * Increasing this value makes DBHelper.onUpgrade drop and recreate the favourites table.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String POSITION = "POTISION";
    public static final String VIDEO_LIST = "VIDEO LIST";
    /**
     * Key under which CategoryHolder passes the chosen category to VideoListActivity.
     */
    public static final String BUNDLE = "BUNDLE";
    public static final String CATEGORY_ID = "CATEGORY ID";
    public static final String CATEGORY_TITLE = "CATEGORY TITLE";
    /**
     * Computed once, when the class is first loaded, and always ends with a slash.
     */
    public static final String FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
}
