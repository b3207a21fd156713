/*
 * Shows the videos of one category. The CategoryItemModel passed as the Constants.BUNDLE extra
 * names the screen, and its id is handed to YTConnector on a worker thread. The returned list is
 * added to the adapter back on the main thread through runOnUiThread.
 */
package com.eltarel.withvideosubtitles;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.eltarel.Models.CategoryItemModel;
import com.eltarel.YTUtils.Constants;
import com.eltarel.YTUtils.YTConnector;
import com.eltarel.adapters.VideoAdapter;
import com.eltarel.adapters.VideoItem;
import com.learnenglish.from.tedtalks.R;

import java.util.ArrayList;

/**
 * The videos of one category's YouTube playlist; a row tap opens the player.
 */
public class VideoListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        // The extra is required; MainActivity sets it to the tapped card's or child's category,
        // and without it the next line throws.
        final CategoryItemModel category = (CategoryItemModel) getIntent().getSerializableExtra(Constants.BUNDLE);
        setTitle(category.name);

        final VideoAdapter videoAdapter = new VideoAdapter(this);
        RecyclerView rvVideo = (RecyclerView) findViewById(R.id.rvVideo);
        rvVideo.setLayoutManager(new LinearLayoutManager(this));
        rvVideo.setAdapter(videoAdapter);

        // Built here with the activity as context and used only on the worker below.
        final YTConnector connector = new YTConnector(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This call runs off the main thread, and its result is handed back because views
                // and their adapters may only be changed on the main thread.
                final ArrayList<VideoItem> videos = connector.getVideosPlaylist(category.id);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoAdapter.addAll(videos);
                    }
                });
            }
        }).start();
    }
}
