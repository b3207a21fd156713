/*
 * Robolectric tests of the player against the stub server. Each test starts PlayVideoActivity with
 * a Bundle holding three sample videos and a start position. They follow the loaded embed URL
 * through the WebView shadow, the subtitle rows arriving from the worker thread, back, next,
 * repeat and shuffle, and the favourite toggle as seen from MainActivity. They also cover
 * recording a take through a stricter MediaRecorder shadow, the full-screen ad count and SRT
 * parsing. The stub data gives sci001 three lines, sci003 one line and sci004 no subtitle file.
 */
package com.eltarel.withvideosubtitles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eltarel.AdUntils.AdUtils;
import com.eltarel.YTUtils.Constants;
import com.eltarel.adapters.SubAdapter;
import com.eltarel.adapters.SubItem;
import com.eltarel.adapters.VideoAdapter;
import com.eltarel.adapters.VideoItem;
import com.learnenglish.from.tedtalks.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class PlayVideoActivityTest extends StubTest {
    /**
     * Must match PlayVideoActivity's base, because the tests compare whole URLs.
     */
    private static final String EMBED = "https://www.youtube.com/embed/";

    /** The player as VideoViewHolder starts it, on the sample list sci001, sci003, sci004. */
    private PlayVideoActivity open(int position) {
        ArrayList<VideoItem> videos = new ArrayList<>();
        String[][] sample = {{"sci001", "How stars are born"}, {"sci003", "The life of bees"}, {"sci004", "Why we sleep"}};
        for (String[] video : sample) {
            VideoItem item = MainActivityTest.video(video[0], video[1]);
            // Each item's position equals its index in the list.
            item.position = videos.size();
            videos.add(item);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(Constants.VIDEO_LIST, videos);
        bundle.putInt(Constants.POSITION, position);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class).putExtra(Constants.BUNDLE, bundle);
        // setup runs create through resume, so onCreate has already called playVideo when this
        // returns.
        return Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
    }

    private static String playing(PlayVideoActivity activity) {
        // The last URL passed to loadUrl, which names the video and any line window.
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static RecyclerView lines(PlayVideoActivity activity) {
        return activity.findViewById(R.id.rvSub);
    }

    private static void click(PlayVideoActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs posted work, such as lines handed back from a worker, before
        // the test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithTheRecommendedRowsAndTheVideosSubtitles() throws Exception {
        PlayVideoActivity activity = open(0);
        assertEquals("How stars are born", activity.getTitle().toString());
        // No line is picked at the start, so the URL has no start or end.
        assertEquals(EMBED + "sci001?autoplay=1", playing(activity));
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rvRecomment)).getAdapter().getItemCount());
        // onCreate's request asks for both permissions in one call, in this order.
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        // The lines come from the worker's download, so the test waits for sci001's three lines.
        waitFor(() -> lines(activity).getAdapter().getItemCount() == 3);
        TextView line = row(lines(activity), 1).findViewById(R.id.tvContent);
        assertEquals("Gravity pulls the gas together\nuntil it starts to shine.", line.getText().toString());
    }

    @Test
    public void aLineTapHighlightsThatLineAndPlaysIt() throws Exception {
        PlayVideoActivity activity = open(0);
        waitFor(() -> lines(activity).getAdapter().getItemCount() == 3);

        row(lines(activity), 1).findViewById(R.id.tvContent).performClick();
        assertEquals(EMBED + "sci001?autoplay=1&start=4&end=8", playing(activity));
        TextView line = row(lines(activity), 1).findViewById(R.id.tvContent);
        // SubAdapter shows the picked line in the accent colour.
        assertEquals(activity.getColor(R.color.colorAccent), line.getCurrentTextColor());
    }

    @Test
    public void aRecommendedTapSwitchesTheVideoAndItsSubtitles() throws Exception {
        PlayVideoActivity activity = open(0);
        waitFor(() -> lines(activity).getAdapter().getItemCount() == 3);
        // The old video's third line is picked before switching, so the check below shows that the
        // pick is cleared.
        row(lines(activity), 2).performClick();

        row((RecyclerView) activity.findViewById(R.id.rvRecomment), 1).performClick();
        assertEquals("The life of bees", activity.getTitle().toString());
        assertEquals(EMBED + "sci003?autoplay=1", playing(activity));
        // sci003 has a single line in the stub data.
        waitFor(() -> lines(activity).getAdapter().getItemCount() == 1);

        // Listen plays the new video's line, not the third line picked in the old one.
        row(lines(activity), 0).findViewById(R.id.btnListen).performClick();
        assertEquals(EMBED + "sci003?autoplay=1&start=0&end=2", playing(activity));
    }

    @Test
    public void backNextRepeatAndShuffle() throws Exception {
        PlayVideoActivity activity = open(0);
        // Two nexts from index 0 reach the last video, and one back returns to the middle one.
        click(activity, R.id.btnNext);
        click(activity, R.id.btnNext);
        assertEquals("Why we sleep", activity.getTitle().toString());
        click(activity, R.id.btnBack);
        assertEquals("The life of bees", activity.getTitle().toString());

        click(activity, R.id.btnRepeat);
        assertTrue(((ToggleButton) activity.findViewById(R.id.btnRepeat)).isChecked());
        // With repeat on, next gives the current video again.
        click(activity, R.id.btnNext);
        assertEquals("The life of bees", activity.getTitle().toString());
        click(activity, R.id.btnRepeat);
        assertFalse(((ToggleButton) activity.findViewById(R.id.btnRepeat)).isChecked());

        click(activity, R.id.btnShuffle);
        assertTrue(((ToggleButton) activity.findViewById(R.id.btnShuffle)).isChecked());
        click(activity, R.id.btnNext);
        // Shuffle never picks the video before the current one.
        assertNotEquals("Why we sleep", activity.getTitle().toString());

        // With a single video, shuffle plays that one again (on a thread, so that a hang fails).
        VideoAdapter single = new VideoAdapter(activity);
        single.add(MainActivityTest.video("sci001", "How stars are born"));
        single.setShufflie();
        FutureTask<VideoItem> next = new FutureTask<>(single::getNextVideo);
        Thread thread = new Thread(next);
        // As a daemon, the thread cannot keep the test JVM running if getNextVideo never returns.
        thread.setDaemon(true);
        thread.start();
        assertEquals("sci001", next.get(5, TimeUnit.SECONDS).id);
    }

    @Test
    public void theFavouriteToggleShowsTheStateAndTheMainListFollows() throws Exception {
        // The main screen is kept in its controller, so pause and resume can re-run onResume's
        // favourites read.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView favourites = main.get().findViewById(R.id.rvFavorite);
        assertEquals(0, favourites.getAdapter().getItemCount());

        // open(1) plays sci003, which is not a favourite in this fresh database.
        PlayVideoActivity activity = open(1);
        ToggleButton favourite = activity.findViewById(R.id.btnFavorite);
        assertFalse(favourite.isChecked());
        click(activity, R.id.btnFavorite);
        assertTrue(favourite.isChecked());
        // Pause then resume makes MainActivity read the favourites from the database again.
        main.pause().resume();
        assertEquals("The life of bees", ((TextView) row(favourites, 0).findViewById(R.id.tvTitleVideo)).getText().toString());

        click(activity, R.id.btnFavorite);
        assertFalse(favourite.isChecked());
        main.pause().resume();
        assertEquals(0, favourites.getAdapter().getItemCount());
        settle();
    }

    /** A recorder that, like a device's, can't prepare a file in a missing folder, nor stop unless recording. */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        @Implementation(methodName = "prepare")
        protected void prepareFile() throws IOException {
            // getOutputPath is the file set on the recorder, and prepare fails unless that file's
            // folder exists.
            if (!new File(getOutputPath()).getParentFile().isDirectory()) throw new IOException("no folder");
            // The shadow's own prepare runs only when the folder exists.
            super.prepare();
        }

        @Implementation
        protected void stop() {
            if (getState() != STATE_RECORDING) throw new IllegalStateException("not recording");
            super.stop();
        }
    }

    @Test
    @Config(shadows = DeviceRecorder.class)
    public void recordPlayBackAndDeleteATakeOfALine() throws Exception {
        PlayVideoActivity activity = open(0);
        waitFor(() -> lines(activity).getAdapter().getItemCount() == 3);
        View row = row(lines(activity), 0);
        // The micro button opens the row's recording controls.
        row.findViewById(R.id.micro).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.lnMicro).getVisibility());

        // The test uses the SubItem's file path and isRecorded flag to find and check the take.
        SubItem take = ((SubAdapter) lines(activity).getAdapter()).getItemAt(0);
        File file = new File(take.mFileName);
        TextView record = row.findViewById(R.id.btnRecord);
        // Without the storage folder the recording can't start, so Record stays and can be tapped again.
        assertTrue(file.getParentFile().delete());
        record.performClick();
        assertEquals("Record", record.getText().toString());
        // A second tap still shows Record, so the failed start left the row ready to try again.
        record.performClick();
        assertEquals("Record", record.getText().toString());
        // Restoring the folder lets the next tap start recording.
        file.getParentFile().mkdirs();

        record.performClick();
        assertEquals("Stop", record.getText().toString());
        // Starting a take pauses the video through stopPlaying's script.
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.webView)).getLastEvaluatedJavascript().contains("pause()"));
        record.performClick();
        // Stopping a take reveals Play for it.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnPlay).getVisibility());

        assertTrue(take.isRecorded);
        // The shadow recorder writes no file, so the test creates one and registers a 1500 ms
        // duration for it so that a media player can open it.
        assertTrue(file.createNewFile());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take.mFileName), new ShadowMediaPlayer.MediaInfo(1500, 0));
        ArrayList<ShadowMediaPlayer> players = new ArrayList<>();
        // Each ShadowMediaPlayer is kept as it is created, so the test can check the player's
        // state after Stop.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        TextView play = row.findViewById(R.id.btnPlay);
        play.performClick();
        // Idling lets the player's preparation finish, so playback starts and the button turns to
        // Stop.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Stop", play.getText().toString());
        play.performClick();
        assertEquals("Play", play.getText().toString());
        // Stop also frees the player.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        row.findViewById(R.id.btnDelete).performClick();
        // Delete removes the file, clears isRecorded and hides Play.
        assertFalse(file.exists());
        assertFalse(take.isRecorded);
        assertEquals(View.GONE, play.getVisibility());
    }

    @Test
    public void theFullScreenAdShowsOnTheFirstAndThirtyFirstLoadOnly() {
        // AD_COUNT is static and survives between tests, so it is reset before counting.
        AdUtils.AD_COUNT = 0;
        PlayVideoActivity activity = open(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shows());
        // Loads 2 to 30 come from next taps and show no ad; the next tap is load 31 and shows the
        // second ad.
        for (int load = 2; load <= 30; load++) {
            click(activity, R.id.btnNext);
        }
        assertEquals(1, shows());
        click(activity, R.id.btnNext);
        assertEquals(2, shows());
    }

    private static long shows() {
        // Counts the log entries under the AD_ERROR tag whose message starts with "ad showed!",
        // taking each as one shown ad.
        return ShadowLog.getLogsForTag("AD_ERROR").stream().filter(log -> log.msg.startsWith("ad showed!")).count();
    }

    @Test
    public void subtitlesParseMultiLineBlocksAndAMissingFileGivesNoLines() throws Exception {
        ArrayList<SubItem> parsed = PlayVideoActivity.parseSrt(
                "1\r\n00:00:01,000 --> 00:00:03,500\r\nHello\r\nworld\r\n\r\n2\r\n01:01:02,250 --> 01:01:04,000\r\nBye\r\n");
        assertEquals(2, parsed.size());
        // Ids count parsed blocks from 0, so the file's block 2 gets "1".
        assertEquals("1", parsed.get(1).id);
        assertEquals(3500, parsed.get(0).endTime);
        assertEquals("Hello\nworld", parsed.get(0).content);
        // 01:01:02,250 is ((1*60+1)*60+2)*1000+250 = 3662250 ms.
        assertEquals(3662250, parsed.get(1).startTime);

        // sci004 has no subtitle file on the stub server, so its download returns null and the
        // list stays empty.
        PlayVideoActivity activity = open(2);
        settle();
        assertEquals(0, lines(activity).getAdapter().getItemCount());
    }
}
