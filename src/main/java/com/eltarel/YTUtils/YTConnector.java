/*
 * Fetches every video in a YouTube playlist through the YouTube Data API client and turns each one
 * into a VideoItem. The constructor builds the client and reads the API key from string resources.
 * getVideosPlaylist then requests pages of up to 50 items, following nextPageToken until no token
 * is returned. execute() blocks on the network, so on Android getVideosPlaylist must run off the
 * main thread.
 */
package com.eltarel.YTUtils;

import android.app.Activity;
import android.util.Log;

import com.learnenglish.from.tedtalks.R;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.eltarel.adapters.VideoItem;

import java.io.IOException;
import java.util.ArrayList;

public class YTConnector {
    private final YouTube youTube;
    private String apiKey;
    private Activity activity;

    @SuppressWarnings("deprecation")
    public YTConnector(Activity activity) {

        this.activity = activity;

        // The initializer adds nothing to requests; authentication comes only from the key set on
        // each request.
        youTube = new YouTube.Builder(new NetHttpTransport(), new JacksonFactory(), new HttpRequestInitializer() {
            @Override
            public void initialize(HttpRequest hr) throws IOException {
            }
        }).setApplicationName(activity.getString(R.string.app_name)).build();

        apiKey = activity.getString(R.string.api_key);
    }

    public ArrayList<VideoItem> getVideosPlaylist(String playlistId){

        ArrayList<VideoItem> list = new ArrayList<>();

        try{
            YouTube.PlaylistItems.List playlistRequest = youTube.playlistItems().list("id,snippet");
            playlistRequest.setPlaylistId(playlistId);
            playlistRequest.setKey(apiKey);
            // Pages hold up to 50 items, so a 120-item playlist takes three requests, returning
            // 50, 50 and 20 items.
            playlistRequest.setMaxResults(50l);

            int i = 0;
            PlaylistItemListResponse playlistItemListResponse = playlistRequest.execute();
            String next = playlistItemListResponse.getNextPageToken();

            // Processes the page already fetched, then fetches the next page when a token exists;
            // the loop ends after the first page that has no nextPageToken.
            do{
                for (PlaylistItem item : playlistItemListResponse.getItems()){

                    try {
                        // getStandard() is null for items without a standard-size thumbnail, and
                        // the resulting NullPointerException skips the item before i is
                        // incremented.
                        VideoItem videoItem = new VideoItem(item.getSnippet().getTitle(), item.getSnippet().getThumbnails().getStandard().getUrl());
                        i++;

                        try{
                            // i has already been incremented, so an item dropped here for lacking
                            // a video id still uses up a position: with A, B and C where only B
                            // lacks a video id, A gets 0 and C gets 2.
                            videoItem.position = i - 1;
                            videoItem.id = item.getSnippet().getResourceId().getVideoId();
                            list.add(videoItem);
                        } catch (NullPointerException e){

                        }

                    } catch (NullPointerException e){
                        // items without a standard thumbnail are skipped
                    }
                }

                next = playlistItemListResponse.getNextPageToken();
                if (next != null){
                    YouTube.PlaylistItems.List playlistRequest2 = youTube.playlistItems().list("id,snippet");
                    playlistRequest2.setPlaylistId(playlistId);
                    playlistRequest2.setKey(apiKey);
                    playlistRequest2.setPageToken(next);
                    playlistRequest2.setMaxResults(50l);

                    playlistItemListResponse = playlistRequest2.execute();
                }

            } while (next != null);

        } catch (IOException e){
            // On a network or API error, the videos gathered from earlier pages are still
            // returned; if the first request fails, the result is an empty list.
            e.printStackTrace();
        }

        Log.e("vdcount", "" + list.size());

        return list;
    }



}
