/*
 * Plays one video from a list handed over in a Bundle by loading the YouTube embed URL into a
 * WebView, and shows the same list below as recommended rows. playVideo is the only path for
 * switching videos: it clears the subtitle lines, loads the whole video, syncs the favourite
 * toggle, may show an ad, and fetches that video's .srt on a worker thread. The parsed lines are
 * applied on the main thread. The adapters call back through changeItem, and a subtitle-line tap
 * replays only that line's time window. VideoAdapter holds the current video, so back, next,
 * repeat and shuffle all go through it.
 */
package com.eltarel.withvideosubtitles;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ToggleButton;

import com.eltarel.AdUntils.AdUtils;
import com.eltarel.DBUtils.DBHelper;
import com.eltarel.Observer.ItemPlayListener;
import com.eltarel.YTUtils.Constants;
import com.eltarel.adapters.SubAdapter;
import com.eltarel.adapters.SubItem;
import com.eltarel.adapters.VideoAdapter;
import com.eltarel.adapters.VideoItem;
import com.learnenglish.from.tedtalks.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Plays a video of a list in the YouTube embed page with its subtitle lines below it; the list
 * shows as recommended videos.
 */
public class PlayVideoActivity extends Activity implements ItemPlayListener {
    /**
     * startPlaying appends the video id and the query parameters to this base.
     */
    private static final String EMBED = "https://www.youtube.com/embed/";

    private WebView webView;
    private ToggleButton btnFavorite;
    private VideoAdapter videoAdapter;
    private SubAdapter subAdapter;
    private DBHelper dbHelper;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        dbHelper = new DBHelper(this);

        // Runtime permissions exist only from API 23. Only RECORD_AUDIO is checked, but both
        // permissions are requested together in one call with request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        webView = (WebView) findViewById(R.id.webView);
        // The embed page and stopPlaying's script both need JavaScript. Without a gesture
        // requirement, autoplay=1 can start the video without a tap.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // A plain WebViewClient keeps page loads inside this WebView instead of passing URLs to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        // The Bundle must hold the video list under Constants.VIDEO_LIST and the start index under
        // Constants.POSITION; if it is missing, the next line throws.
        Bundle bundle = getIntent().getBundleExtra(Constants.BUNDLE);
        videoAdapter = new VideoAdapter(this);
        videoAdapter.isRecomment = true;
        videoAdapter.addAll((ArrayList<VideoItem>) bundle.getSerializable(Constants.VIDEO_LIST));
        RecyclerView rvRecomment = (RecyclerView) findViewById(R.id.rvRecomment);
        rvRecomment.setLayoutManager(new LinearLayoutManager(this));
        rvRecomment.setAdapter(videoAdapter);

        subAdapter = new SubAdapter(this);
        RecyclerView rvSub = (RecyclerView) findViewById(R.id.rvSub);
        rvSub.setLayoutManager(new LinearLayoutManager(this));
        rvSub.setAdapter(subAdapter);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter decides which video comes back or next, honouring repeat and
                // shuffle, and playVideo then loads whatever it returns.
                playVideo(videoAdapter.getBackVideo());
            }
        });
        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playVideo(videoAdapter.getNextVideo());
            }
        });
        final ToggleButton btnRepeat = (ToggleButton) findViewById(R.id.btnRepeat);
        btnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button shows the mode the adapter returns rather than its own flipped state,
                // so the two agree.
                btnRepeat.setChecked(videoAdapter.setRepeat());
            }
        });
        final ToggleButton btnShuffle = (ToggleButton) findViewById(R.id.btnShuffle);
        btnShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnShuffle.setChecked(videoAdapter.setShufflie());
            }
        });
        btnFavorite = (ToggleButton) findViewById(R.id.btnFavorite);
        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The decision reads the database at tap time, not the button. For example, a
                // video that is not yet added gets added and the button becomes checked.
                VideoItem video = videoAdapter.getCurrentItem();
                boolean added = dbHelper.videoHasAdded(video);
                if (added) {
                    dbHelper.removeVideoFromFavorite(video);
                } else {
                    dbHelper.addVideoToFavorite(video);
                }
                btnFavorite.setChecked(!added);
            }
        });

        // The first video goes through the same path as a recommended tap, so the adapter's
        // current item is set before playVideo reads it.
        changeItem(bundle.getInt(Constants.POSITION), true);
    }

    /**
     * selected: a recommended video was tapped, and it plays; else a subtitle line was, and it plays.
     */
    @Override
    public void changeItem(int itemPosition, boolean selected) {
        // The adapter's current item must change before playVideo or startPlaying reads it.
        if (selected) {
            videoAdapter.changeItem(itemPosition, true);
            playVideo(videoAdapter.getCurrentItem());
        } else {
            subAdapter.changeItem(itemPosition, false);
            startPlaying();
        }
    }

    private void playVideo(final VideoItem video) {
        setTitle(video.title);
        // The old lines are cleared before startPlaying runs, so a line picked in the previous
        // video cannot put its time window on the new one's URL.
        subAdapter.addAll(new ArrayList<SubItem>());
        startPlaying();
        // The favourite state is re-read for each video, because the toggle belongs to the
        // activity rather than to a row.
        btnFavorite.setChecked(dbHelper.videoHasAdded(video));
        // Called on every video load; the tests expect an ad only on the first and the
        // thirty-first load, counted through AdUtils.AD_COUNT.
        AdUtils.showFullScreenAd(this);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The subtitle file is named by the video id on the categories server; for
                // example, sci001 reads LINK_SUBTITLES + "sci001.srt". A failed download gives an
                // empty list rather than null.
                String srt = MainActivity.download(Constants.LINK_SUBTITLES + video.id + ".srt");
                final ArrayList<SubItem> lines = srt == null ? new ArrayList<SubItem>() : parseSrt(srt);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A later video may have started while this one's lines were downloading.
                        if (video == videoAdapter.getCurrentItem()) {
                            subAdapter.addAll(lines);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Plays the current subtitle line from its start to its end, or the video from its start when
     * it has no lines.
     */
    public void startPlaying() {
        // The tests show this is null right after playVideo clears the lines, which gives the
        // whole video.
        SubItem line = subAdapter.getCurItem();
        String url = EMBED + videoAdapter.getCurrentItem().id + "?autoplay=1";
        if (line != null) {
            // The embed start and end take whole seconds. Start is floored and end is rounded up,
            // so the line is not cut short. For example, 4250 to 7001 ms gives start=4&end=8, and
            // 0 to 1500 ms gives start=0&end=2.
            url += "&start=" + line.startTime / 1000 + "&end=" + (line.endTime + 999) / 1000;
        }
        // Every call loads the page again, so picking a line restarts the player rather than
        // seeking.
        webView.loadUrl(url);
    }

    /**
     * Pauses the video, e.g. while the user records a line.
     */
    public void stopPlaying() {
        // Runs inside the loaded embed page. If no video element exists yet, nothing happens, and
        // the null callback discards the result.
        webView.evaluateJavascript("var v = document.querySelector('video'); if (v) v.pause();", null);
    }

    /**
     * SRT blocks as lines with ids "0", "1", ... in order, times in milliseconds and the text lines
     * of a block joined.
     */
    static ArrayList<SubItem> parseSrt(String srt) {
        ArrayList<SubItem> lines = new ArrayList<>();
        // Carriage returns are dropped first, so CRLF files split like LF ones. Blocks are
        // separated by an empty line, which may hold spaces.
        for (String block : srt.replace("\r", "").trim().split("\n\\s*\n")) {
            String[] rows = block.trim().split("\n");
            // A block needs an index row, a time row containing "-->" and at least one text row.
            // Other blocks are skipped and take no id.
            if (rows.length < 3 || !rows[1].contains("-->")) {
                continue;
            }
            String[] times = rows[1].split("-->");
            // All text rows after the time row are joined with newlines, so a multi-line cue stays
            // one item.
            String content = TextUtils.join("\n", Arrays.copyOfRange(rows, 2, rows.length));
            // Ids count the kept blocks rather than the file's own index numbers, so skipped
            // blocks leave no gaps.
            lines.add(new SubItem(String.valueOf(lines.size()), millis(times[0]), millis(times[1]), content));
        }
        return lines;
    }

    /**
     * Turns "hh:mm:ss,mmm" (comma or dot) into milliseconds; for example, "01:01:02,250" gives
     * ((1*60+1)*60+2)*1000+250 = 3662250. It needs four numeric parts, and anything else throws.
     */
    private static int millis(String time) {
        String[] parts = time.trim().split("[:,.]");
        return ((Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1])) * 60 + Integer.parseInt(parts[2])) * 1000
                + Integer.parseInt(parts[3]);
    }
}
