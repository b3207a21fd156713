/*
 * Stores favourite videos in one SQLite table and answers whether a video is already a favourite.
 * Each row holds an autoincrement id plus the video id, title and thumbnail URL of a VideoItem.
 * The add and remove methods close the database after each call, while the read methods leave it
 * open and close only their cursor.
 */
package com.eltarel.DBUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltarel.YTUtils.Constants;
import com.eltarel.adapters.VideoItem;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context, Constants.DATABSE_NAME, null, Constants.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String query = "CREATE TABLE " + Constants.TABLE_FAVORITE + "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "id_video TEXT NOT NULL, "
                + "title TEXT NOT NULL, "
                + "thumbnail TEXT NOT NULL"
                +")";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising Constants.DATABASE_VERSION drops the table, so every saved favourite is lost on
        // upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_FAVORITE);
        onCreate(db);
    }


    public void addVideoToFavorite(VideoItem video){

        SQLiteDatabase db = getWritableDatabase();
        // Creates the table if it is missing, using the same schema as onCreate, so the two
        // statements must be kept identical.
        String createTable = "CREATE TABLE IF NOT EXISTS " + Constants.TABLE_FAVORITE + "(id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "id_video TEXT NOT NULL, "
                + "title TEXT NOT NULL, "
                + "thumbnail TEXT NOT NULL"
                +")";
        db.execSQL(createTable);

        ContentValues values = new ContentValues();

        values.put("id_video", video.id);
        values.put("title", video.title);
        values.put("thumbnail", video.thumbnailUrl);

        // There is no uniqueness check, so adding the same video twice stores two rows;
        // videoHasAdded is the test to run first.
        db.insert(Constants.TABLE_FAVORITE, null, values);
        db.close();
    }

    public void removeVideoFromFavorite(VideoItem video){

        SQLiteDatabase db = getWritableDatabase();

        // Deletes every row with this video id, so duplicate rows are removed together.
        db.delete(Constants.TABLE_FAVORITE, "id_video=?", new String[]{video.id});

        db.close();

    }

    public ArrayList<VideoItem> getAllFavoriteVideos(){

        ArrayList<VideoItem> list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT * FROM " + Constants.TABLE_FAVORITE;

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()){
            int i = 0;
            do{
                VideoItem item = new VideoItem();
                // Columns are read by index 1 to 3, which depends on the column order in the
                // CREATE statements: id_video, title, thumbnail.
                item.id = cursor.getString(1);
                item.title = cursor.getString(2);
                item.thumbnailUrl = cursor.getString(3);
                // position is the row's place in the result, starting at 0, not the table's id
                // column.
                item.position = i;
                list.add(item);
                i++;
            } while (cursor.moveToNext());
        }
        cursor.close();

        return  list;
    }

    public boolean videoHasAdded(VideoItem item){

        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM " + Constants.TABLE_FAVORITE + " WHERE id_video=?";

        Cursor cursor = db.rawQuery(query, new String[]{item.id});

        // moveToFirst returns true when at least one matching row exists.
        boolean added = cursor.moveToFirst();
        cursor.close();
        return added;
    }
}
