/*
 * RecyclerView adapter for subtitle lines that also tracks which line is playing. addAll installs
 * a new list and resets the current position to 0. changeItem moves the playing flag from the
 * current line to another line and rebinds every row. getCurItem returns the line at the current
 * position. Rows are inflated from sub_item and bound by SubViewHolder, which also receives the
 * list.
 */
package com.eltarel.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.learnenglish.from.tedtalks.R;
import com.eltarel.Observer.ItemPlayListener;

import java.io.Serializable;
import java.util.ArrayList;

public class SubAdapter extends RecyclerView.Adapter<SubViewHolder> implements ItemPlayListener, Serializable {
    private ArrayList<SubItem> items = new ArrayList<>();
    private Activity activity;
    private int currentPos = 0;
    private int previous = 0;

    public SubAdapter(Activity activity){
        this.activity = activity;


        notifyDataSetChanged();
    }

    public void addAll(ArrayList<SubItem> items){

        if (this.items != null){
            // Empties the old list object in place, so anyone else holding that object sees it
            // cleared; the new list is then used without copying.
            this.items.clear();
        }

        this.items = items;
        // The new lines start from their first one.
        currentPos = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(SubViewHolder holder, int position) {
        holder.setSubItem(items.get(position));
    }

    @Override
    public SubViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_item, parent, false);
        // Each holder is given the list object that the adapter holds when the holder is created.
        return new SubViewHolder(view, activity, items);
    }

    public SubItem getItemAt(int position){
        return items.get(position);
    }

    @Override
    public void changeItem(int itemPosition, boolean selected) {

        if (items != null && items.size() > 0){
            items.get(currentPos).playing = false;
            items.get(itemPosition).playing = true;

            previous = currentPos;
            currentPos = itemPosition;
            notifyDataSetChanged();
        }


    }

    public SubItem getCurItem(){

        // Returns null when the list is empty. currentPos starts at 0 with each addAll.
        if (items != null && items.size() != 0){
            return items.get(currentPos);
        }

        return null;
    }
}
