/*
 * One subtitle line: its id, start and end times, text, playback and display flags, and the path
 * of its .wav recording.
 */
package com.eltarel.adapters;

import com.eltarel.YTUtils.Constants;

public class SubItem {
    public int startTime, endTime;
    public String content, id;
    public boolean playing = false, isShow = false, isRecorded = false;
    public String mFileName = "";

    public SubItem(String id, int startTime, int endTime, String content){

        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.content = content;

        // The path is fixed here from the id: id 12 gives Constants.FOLDER + "12.wav", and
        // changing id later leaves the path unchanged.
        mFileName += Constants.FOLDER + this.id + ".wav";
    }

    @Override
    public String toString() {

        return "ID: " + id + ", " +  "startTime: " + startTime + ", " + "endTime: " + endTime + ", " + "content: " + content;
    }
}
