/*
 * These tests check VideoListActivity against playlists served by StubServer. Each one opens the
 * activity with a CategoryItemModel under Constants.BUNDLE and waits for its RecyclerView adapter
 * to fill before reading rows. They cover the shown rows across pages, an unknown playlist, the
 * intent a row tap sends to PlayVideoActivity, and how often taps lead to an interstitial ad.
 */
package com.eltarel.withvideosubtitles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.eltarel.Models.CategoryItemModel;
import com.eltarel.YTUtils.Constants;
import com.eltarel.adapters.VideoItem;
import com.learnenglish.from.tedtalks.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

public class VideoListActivityTest extends StubTest {

    private VideoListActivity open(String playlistId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class)
                .putExtra(Constants.BUNDLE, new CategoryItemModel("Science", playlistId, "icons/science.png"));
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when open returns.
        return Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tvTitleVideo)).getText().toString();
    }

    @Test
    public void showsThePlaylistAcrossPagesWithoutTheItemThatHasNoThumbnail() throws Exception {
        VideoListActivity activity = open("PLscience");
        assertEquals("Science", activity.getTitle().toString());
        RecyclerView videos = activity.findViewById(R.id.rvVideo);
        waitFor(() -> videos.getAdapter().getItemCount() > 0);

        // Pages hold at most two items, so three rows can only come from at least two playlist
        // requests.
        assertEquals(3, videos.getAdapter().getItemCount());
        assertEquals("How stars are born", title(videos, 0));
        assertEquals("The life of bees", title(videos, 1));
        assertEquals("Why we sleep", title(videos, 2));
    }

    @Test
    public void anUnknownPlaylistGivesAnEmptyList() throws Exception {
        VideoListActivity activity = open("PLnone");
        // A count of 0 also holds before any answer arrives, so the test waits for something
        // logged under vdcount before reading the count.
        waitFor(() -> !ShadowLog.getLogsForTag("vdcount").isEmpty());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rvVideo)).getAdapter().getItemCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRowTapStartsThePlayerWithTheListAndPosition() throws Exception {
        VideoListActivity activity = open("PLscience");
        RecyclerView videos = activity.findViewById(R.id.rvVideo);
        waitFor(() -> videos.getAdapter().getItemCount() == 3);

        row(videos, 1).performClick();
        // This gives the intent that the tap passed to startActivity without running it; the
        // player below is built from that intent by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Bundle bundle = intent.getBundleExtra(Constants.BUNDLE);
        assertEquals(3, ((ArrayList<VideoItem>) bundle.getSerializable(Constants.VIDEO_LIST)).size());
        assertEquals(1, bundle.getInt(Constants.POSITION));

        PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        // The tapped index is 1, the second row, so the player takes that video's title.
        assertEquals("The life of bees", player.getTitle().toString());
    }

    @Test
    public void everyThirdRowTapRequestsAnAd() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Config", "{\"timeShowAds\": 3}").apply();
        VideoListActivity activity = open("PLscience");
        RecyclerView videos = activity.findViewById(R.id.rvVideo);
        waitFor(() -> videos.getAdapter().getItemCount() == 3);

        // With timeShowAds set to 3, six taps are expected to give two ads.
        for (int tap = 0; tap < 6; tap++) {
            row(videos, 0).performClick();
        }
        // Idling delivers the onAdLoaded callbacks that InterstitialAd.loadAd posts to the main
        // looper; only InterstitialAd.show() logs under that tag, so the count is the number of
        // ads shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
    }
}
