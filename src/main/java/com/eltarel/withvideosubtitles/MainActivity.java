/*
 * Builds the start screen from two sources: category cards and a grouped category list, both
 * filled from a categories JSON downloaded on a background thread, and a list of favourite videos
 * read from the local database. The same worker first downloads a config JSON and stores it in the
 * default shared preferences under "Config", then fetches the categories. The parsed groups reach
 * the views only through runOnUiThread, so showCategories always runs on the main thread. Tapping
 * a grouped child starts VideoListActivity with that CategoryItemModel as the Constants.BUNDLE
 * extra. PlayVideoActivity reuses download to fetch subtitle files.
 */
package com.eltarel.withvideosubtitles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;

import com.eltarel.DBUtils.DBHelper;
import com.eltarel.Models.Categories;
import com.eltarel.Models.CategoryItemModel;
import com.eltarel.YTUtils.Constants;
import com.eltarel.adapters.CategoryAdapter;
import com.eltarel.adapters.ExpandableListAdapter;
import com.eltarel.adapters.VideoAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.learnenglish.from.tedtalks.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Start screen: the categories from the app's server as cards and grouped, and the favourite videos.
 */
public class MainActivity extends Activity {

    /**
     * Card strip adapter; showCategories gives it every child of every group as one flat list.
     */
    private CategoryAdapter categoryAdapter;
    /**
     * Favourites adapter, refilled in onResume rather than here.
     */
    private VideoAdapter favoriteAdapter;
    private ExpandableListView elvCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        categoryAdapter = new CategoryAdapter(this);
        RecyclerView rvCategory = (RecyclerView) findViewById(R.id.rvCategory);
        rvCategory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvCategory.setAdapter(categoryAdapter);

        favoriteAdapter = new VideoAdapter(this);
        RecyclerView rvFavorite = (RecyclerView) findViewById(R.id.rvFavorite);
        rvFavorite.setLayoutManager(new LinearLayoutManager(this));
        rvFavorite.setAdapter(favoriteAdapter);

        elvCategory = (ExpandableListView) findViewById(R.id.elvCategory);
        elvCategory.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(MainActivity.this, VideoListActivity.class);
                // The cast relies on the adapter built in showCategories holding the groups'
                // CategoryItemModel lists as its children.
                intent.putExtra(Constants.BUNDLE, (CategoryItemModel) parent.getExpandableListAdapter().getChild(groupPosition, childPosition));
                startActivity(intent);
                // Returning true marks the click as handled.
                return true;
            }
        });

        // Android forbids network I/O on the main thread, so both downloads share one worker in a
        // fixed order: config, then categories. A null result from either is skipped, so a failed
        // config download leaves any earlier stored config in place and a failed categories
        // download leaves both lists empty.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String config = download(Constants.LINK_SUBTITLES + "config.json");
                if (config != null) {
                    // apply saves in the background and does not block this worker.
                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putString("Config", config).apply();
                }
                String json = download(Constants.LINK_SUBTITLES + "categories.json");
                if (json != null) {
                    // The TypeToken carries the generic list type, so Gson builds Categories
                    // objects rather than plain maps.
                    final ArrayList<Categories> groups = new Gson().fromJson(json, new TypeToken<ArrayList<Categories>>() {}.getType());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCategories(groups);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so a favourite toggled in the player shows
        // when the user comes back.
        favoriteAdapter.addAll(new DBHelper(this).getAllFavoriteVideos());
    }

    /**
     * Fills both views from one parse. Cards get the children in group order: with Talks holding
     * two categories and Stories one, there are three cards and Stories' child is at index 2. The
     * expandable list gets the groups plus a name-to-children map, and two groups with the same
     * name share one map entry, the later one's.
     */
    private void showCategories(ArrayList<Categories> groups) {
        ArrayList<CategoryItemModel> all = new ArrayList<>();
        HashMap<String, ArrayList<CategoryItemModel>> children = new HashMap<>();
        for (Categories group : groups) {
            all.addAll(group.children);
            children.put(group.name, group.children);
        }
        categoryAdapter.addAll(all);
        elvCategory.setAdapter(new ExpandableListAdapter(this, groups, children));
    }

    /**
     * The text at link, or null when it can't be had.
     */
    static String download(String link) {
        try {
            // openConnection does not connect; getInputStream does, and it throws IOException on
            // an HTTP error status, which ends as null below.
            HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The body is copied in 8 KB chunks until read returns -1 at the end of the
                // stream.
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                // The bytes are decoded only once the whole body is read, so a UTF-8 character
                // split across two chunks still decodes correctly.
                return out.toString("UTF-8");
            } finally {
                // This runs after try-with-resources has closed the stream, on success and on
                // failure alike.
                connection.disconnect();
            }
        } catch (IOException e) {
            // Every I/O failure, including an HTTP error status, ends as null. Each caller treats
            // null as nothing to show.
            e.printStackTrace();
            return null;
        }
    }
}
