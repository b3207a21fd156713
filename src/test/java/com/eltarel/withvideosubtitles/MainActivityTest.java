/*
 * Robolectric tests of the start screen against the stub server from StubTest. The stub data gives
 * two groups, Talks with two categories and Stories with one, and a config whose getTimeShowAds is
 * 3. The tests check both category views and the stored config, that a card tap and a child tap
 * each start VideoListActivity with their category, and that a server with no files leaves
 * everything empty. They also check how DBHelper stores, orders and removes favourites. video
 * builds the VideoItem fixtures that PlayVideoActivityTest also uses.
 */
package com.eltarel.withvideosubtitles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.eltarel.DBUtils.DBHelper;
import com.eltarel.LearnApp;
import com.eltarel.Models.Categories;
import com.eltarel.Models.CategoryItemModel;
import com.eltarel.Models.Config;
import com.eltarel.YTUtils.Constants;
import com.eltarel.adapters.VideoItem;
import com.google.gson.Gson;
import com.learnenglish.from.tedtalks.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

public class MainActivityTest extends StubTest {

    @Test
    public void showsTheCategoriesAsCardsAndGroupedAndSavesTheConfig() throws Exception {
        // Checks that Robolectric created the app's own LearnApp application.
        assertTrue(RuntimeEnvironment.getApplication() instanceof LearnApp);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView cards = activity.findViewById(R.id.rvCategory);
        // The categories arrive from MainActivity's worker thread, so the test waits for all three
        // cards before reading any view.
        waitFor(() -> cards.getAdapter().getItemCount() == 3);

        // The third card is Stories' only child, because the cards list the groups' children in
        // group order.
        assertEquals("Life stories", ((TextView) row(cards, 2).findViewById(R.id.tvName)).getText().toString());
        ExpandableListAdapter groups = ((ExpandableListView) activity.findViewById(R.id.elvCategory)).getExpandableListAdapter();
        assertEquals(2, groups.getGroupCount());
        assertEquals("Talks", ((Categories) groups.getGroup(0)).name);
        assertEquals("Technology", ((CategoryItemModel) groups.getChild(0, 1)).name);
        assertEquals(1, groups.getChildrenCount(1));

        String json = PreferenceManager.getDefaultSharedPreferences(activity).getString("Config", "");
        // The preference holds the raw config body, so Gson can parse it back into a Config.
        assertEquals(3, new Gson().fromJson(json, Config.class).getTimeShowAds());
    }

    @Test
    public void aCardTapAndAChildTapOpenTheVideoListWithTheirCategory() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView cards = activity.findViewById(R.id.rvCategory);
        waitFor(() -> cards.getAdapter().getItemCount() == 3);

        // The card's click handling is inside CategoryAdapter; this test checks only which
        // activity it starts and with which category.
        row(cards, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("PLtechnology", ((CategoryItemModel) intent.getSerializableExtra(Constants.BUNDLE)).id);

        ExpandableListView groups = activity.findViewById(R.id.elvCategory);
        // Only an expanded group shows its children as rows, and a click on a child row reaches
        // the OnChildClickListener set in onCreate.
        groups.expandGroup(1);
        // Rows: Talks, Stories, then Stories' only child.
        groups.performItemClick(null, 2, 0);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("PLstories", ((CategoryItemModel) intent.getSerializableExtra(Constants.BUNDLE)).id);
    }

    @Test
    public void aFailedDownloadLeavesTheListsEmpty() throws Exception {
        // Swaps the shared stub server for one serving an empty temporary folder, so none of the
        // files MainActivity asks for exist.
        stub.stop();
        stub = stubserver.StubServer.start(Files.createTempDirectory("empty").toFile(), 2);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // With no list to wait for, the test lets pending work run and then checks that nothing
        // arrived.
        settle();

        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rvCategory)).getAdapter().getItemCount());
        // No adapter is set at all, because showCategories never runs when the categories download
        // returns null.
        assertEquals(null, ((ExpandableListView) activity.findViewById(R.id.elvCategory)).getExpandableListAdapter());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity).getString("Config", ""));
    }

    @Test
    public void favouritesKeepOneRowPerAddAndRemoveAllOfAVideo() {
        // The same video is added twice to check that duplicates are stored as separate rows.
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        VideoItem stars = video("sci001", "How stars are born"), bees = video("sci003", "The life of bees");
        db.addVideoToFavorite(stars);
        db.addVideoToFavorite(bees);
        db.addVideoToFavorite(stars);

        ArrayList<VideoItem> all = db.getAllFavoriteVideos();
        // Rows come back in insertion order with position equal to the index, so the second stars
        // row is at index 2 with position 2.
        assertEquals(3, all.size());
        assertEquals("The life of bees", all.get(1).title);
        assertEquals(2, all.get(2).position);

        // Removing by video drops every row with its id, and the remaining row is renumbered to
        // position 0.
        db.removeVideoFromFavorite(stars);
        all = db.getAllFavoriteVideos();
        assertEquals(1, all.size());
        assertEquals("sci003", all.get(0).id);
        assertEquals(0, all.get(0).position);
        assertEquals(false, db.videoHasAdded(stars));
        assertEquals(true, db.videoHasAdded(bees));
    }

    static VideoItem video(String id, String title) {
        // Only the id and title vary between fixtures; the thumbnail URL is fixed.
        VideoItem video = new VideoItem(title, "https://i.ytimg.com/thumbs/v1.png");
        video.id = id;
        return video;
    }
}
