/*
 * Backs one subtitle row in a RecyclerView: it shows the line's text, toggles a recording panel,
 * records the user's voice into the item's file, and replays or deletes that recording. Taps on
 * the text or row go to the hosting PlayVideoActivity, so the Activity passed in must be one,
 * because every such listener casts it. The constructor wires the listeners once, and setSubItem
 * rebinds the holder to a new SubItem when the view is recycled. The listeners read the subItem
 * field when clicked, so they always act on the item bound at that moment. Each holder owns its
 * own recorder and player, tracked by isRecording and isPlaying.
 */
package com.eltarel.adapters;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.learnenglish.from.tedtalks.R;
import com.eltarel.withvideosubtitles.PlayVideoActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SubViewHolder extends RecyclerView.ViewHolder {

    private TextView tvContent;
    private ImageView imgMicro;
    private LinearLayout lnMicro;
    private TextView btnListen, btnRecord, btnPlay, btnDelete;

    /**
     * Set by setSubItem; it must be bound before any button is clicked, since every listener reads
     * it.
     */
    private SubItem subItem;
    private Activity activity;

    /**
     * Each is non-null only between its start and end methods; endRecording and stopPlaying
     * release and null it.
     */
    private MediaPlayer   mediaPlayer   = null;
    private MediaRecorder mediaRecorder = null;

    private boolean isRecording = false;
    private boolean isPlaying   = false;


    public SubViewHolder(View itemView, Activity activity, final ArrayList<SubItem> subItems) {
        super(itemView);
        this.activity = activity;

        imgMicro = (ImageView) itemView.findViewById(R.id.micro);
        tvContent = (TextView) itemView.findViewById(R.id.tvContent);
        lnMicro = (LinearLayout) itemView.findViewById(R.id.lnMicro);
        btnListen = (TextView) itemView.findViewById(R.id.btnListen);
        btnRecord = (TextView) itemView.findViewById(R.id.btnRecord);
        btnPlay = (TextView) itemView.findViewById(R.id.btnPlay);
        btnDelete = (TextView) itemView.findViewById(R.id.btnDelete);
        // The panel starts hidden; setSubItem then shows or hides it from the item's isShow flag.
        lnMicro.setVisibility(View.GONE);

        btnListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This starts playback in the activity, not this holder's own player.
                PlayVideoActivity playVideoActivity = (PlayVideoActivity) SubViewHolder.this.activity;
                playVideoActivity.startPlaying();
            }
        });

        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play and Delete stay hidden while recording and reappear once it stops. The flag
                // is set only after the call, from whether a recorder runs, so endRecording runs
                // only on the click after a startRecording that succeeded.
                int showPlay;
                if (isRecording) {
                    endRecording();
                    btnRecord.setText("Record");
                    showPlay = View.VISIBLE;
                } else {
                    startRecording();
                    btnRecord.setText(mediaRecorder != null ? "Stop" : "Record");
                    showPlay = View.GONE;
                }
                btnPlay.setVisibility(showPlay);
                btnDelete.setVisibility(showPlay);
                isRecording = mediaRecorder != null;

                PlayVideoActivity playVideoActivity = (PlayVideoActivity) SubViewHolder.this.activity;
                // Every Record click, start or stop, also halts the activity's playback.
                playVideoActivity.stopPlaying();
            }
        });

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag flips after every click, so clicks alternate between starting and
                // stopping this holder's player.
                if (isPlaying) {
                    stopPlaying();
                    btnPlay.setText("Play");
                } else {
                    startPlaying();
                    btnPlay.setText("Stop");
                }
                isPlaying = !isPlaying;
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing isRecorded makes setSubItem keep Play and Delete hidden when this item
                // is bound again.
                File file = new File(subItem.mFileName);
                file.delete();
                subItem.isRecorded = false;
                btnPlay.setVisibility(View.GONE);
                btnDelete.setVisibility(View.GONE);
            }
        });

        imgMicro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visibility comes from the old flag, which is then flipped: with isShow false
                // the panel becomes VISIBLE and isShow becomes true.
                lnMicro.setVisibility(subItem.isShow ? View.GONE : View.VISIBLE);
                subItem.isShow = !subItem.isShow;
            }
        });

        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("subItem", "clicked");
                PlayVideoActivity playVideoActivity = (PlayVideoActivity) SubViewHolder.this.activity;
                // The item id must be a decimal integer string; anything else makes parseInt throw
                // NumberFormatException.
                playVideoActivity.changeItem(Integer.parseInt(subItem.id), false);
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("subItem", "clicked");
                PlayVideoActivity playVideoActivity = (PlayVideoActivity) SubViewHolder.this.activity;
                playVideoActivity.changeItem(Integer.parseInt(subItem.id), false);
            }
        });
    }

    private void endRecording() {
        // Runs only while a recorder has started; stop must come before release.
        mediaRecorder.stop();
        mediaRecorder.release();
        mediaRecorder = null;
    }

    private void startPlaying() {
        // A new player is made on every start; prepareAsync returns at once, and start runs in
        // onPrepared once the file is ready.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(subItem.mFileName);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void startRecording() {
        // MediaRecorder needs this order: audio source, then output format, then the encoder, and
        // all of them before prepare.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setOutputFile(subItem.mFileName);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        Log.e("record", "name file: " + subItem.mFileName);

        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            // Set only after start succeeds, so a failed prepare leaves the item unrecorded and
            // Play and Delete hidden.
            subItem.isRecorded = true;
            Log.e("record", "start record");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("record", e.toString());
            // No recording runs: the recorder is freed and the field marks that.
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    private void stopPlaying() {
        // Runs only while isPlaying is true, which follows a startPlaying call.
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * Each branch sets visibility both ways, because a recycled holder keeps the state of the item
     * it showed before.
     */
    public void setSubItem(SubItem subItem) {
        this.subItem = subItem;
        tvContent.setText(subItem.content);

        if (subItem.isRecorded) {
            btnPlay.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            btnPlay.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
        }

        if (subItem.isShow) {
            lnMicro.setVisibility(View.VISIBLE);
        } else {
            lnMicro.setVisibility(View.GONE);
        }

        // The playing item's text is drawn in the accent color and the rest in the normal text
        // color.
        tvContent.setTextColor(subItem.playing ?
                ContextCompat.getColor(activity, R.color.colorAccent) :
                ContextCompat.getColor(activity, R.color.text)
        );

    }
}
