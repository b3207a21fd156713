/*
 * RecyclerView adapter that shows CategoryItemModel rows inflated from category_item, each bound
 * through CategoryHolder. The Activity is handed to every holder so that a row can load its icon
 * and open the video list.
 */
package com.eltarel.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.learnenglish.from.tedtalks.R;
import com.eltarel.Models.CategoryItemModel;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryHolder>{

    private ArrayList<CategoryItemModel> items = new ArrayList<>();
    private Activity activity;

    public CategoryAdapter(Activity activity){

        this.activity = activity;
        notifyDataSetChanged();
    }

    public CategoryAdapter(Activity activity, ArrayList<CategoryItemModel> items){
        // Keeps the caller's list object itself, so add() also changes that list.
        this.items = items;
        this.activity = activity;
        notifyDataSetChanged();
    }

    public void add(CategoryItemModel item){

        items.add(item);
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<CategoryItemModel> items){
        // Replaces the current list with the given one rather than appending to it, and shares
        // that list with the caller.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(CategoryHolder holder, int position) {

        holder.setItem(items.get(position));
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);
        return new CategoryHolder(view, activity);
    }
}
