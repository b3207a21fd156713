/*
 * Adapts a list of VideoItems to a RecyclerView and tracks which one is current. changeItem moves
 * the playing flag from the old current item to the new one and redraws the list. getNextVideo and
 * getBackVideo build on it, with repeat and shuffle modes switched by setRepeat and setShufflie.
 * isRecomment picks the row layout and is handed to each holder, so it must be set before any
 * holders are created.
 */
package com.eltarel.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.learnenglish.from.tedtalks.R;
import com.eltarel.Observer.ItemPlayListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

public class VideoAdapter extends RecyclerView.Adapter<VideoViewHolder> implements ItemPlayListener,Serializable {

    /**
     * addAll swaps in the caller's list object, so later changes to that list show up here.
     */
    private ArrayList<VideoItem> items     = new ArrayList<>();
    private int                  currentPos = 0;
    /**
     * Holds the position that was current before the last changeItem; back navigation and shuffle
     * both read it.
     */
    private int                  previous   = 0;
    public boolean isRepeat   = false;
    public boolean isShuflle  = false;
    public boolean isRecomment = false;



    private Activity activity;

    public VideoAdapter(Activity activity) {
        this.activity = activity;
        notifyDataSetChanged();
    }

    public void add(VideoItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<VideoItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override public void changeItem(int pos, boolean isClickOut) {
        // The old flag is cleared before the new one is set, so when pos equals currentPos the
        // item stays marked. A pos outside the list throws IndexOutOfBoundsException.
        items.get(currentPos).playing = false;
        items.get(pos).playing = true;

        previous = currentPos;
        currentPos = pos;

        notifyDataSetChanged();
    }

    /**
     * Back goes only one step: changeItem turns the current position into previous. With current 5
     * and previous 3, one call moves to 3 with previous 5, and the next call returns to 5.
     */
    public VideoItem getBackVideo() {
        if (isRepeat) {
            return items.get(currentPos);
        }

        VideoItem videoItem = items.get(previous);
        changeItem(previous, false);
        return videoItem;
    }

    public VideoItem getCurrentItem() {
        return items.get(currentPos);
    }

    @Override public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    public VideoItem getNextVideo() {
        if (isRepeat) {
            return items.get(currentPos);
        }

        if (isShuflle) {
            Random rand = new Random();
            int    pos;
            // Draws again while the pick equals previous, unless there is no other item.
            do {
                pos = rand.nextInt(items.size());
            } while (pos == previous && items.size() > 1);

            changeItem(pos, false);
            return items.get(pos);
        }

        // At the last index it wraps around: with 4 items, currentPos 3 goes to 0.
        if (currentPos < items.size() -1) changeItem(currentPos + 1, false);
        else changeItem(0, false);
        return items.get(currentPos);
    }

    @Override public void onBindViewHolder(VideoViewHolder holder, int position) {
        holder.setVideoItem(items.get(position));
    }

    @Override public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context      context      = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        int layout;
        if(isRecomment) {
            layout = R.layout.video_recomment_item;
        } else {
            layout = R.layout.video_item;
        }
        View         view         = inflater.inflate(layout, parent, false);
        VideoViewHolder videoViewHolder = new VideoViewHolder(view, activity, items);
        videoViewHolder.setRecomment(isRecomment);

        return videoViewHolder;
    }

    /**
     * Both toggles return the new state.
     */
    public boolean setRepeat() {
        isRepeat = !isRepeat;
        return isRepeat;
    }

    public boolean setShufflie() {
        isShuflle = !isShuflle;
        return isShuflle;
    }

}
