/*
 * Supplies an ExpandableListView with category groups and their child categories. Groups come from
 * listDataheader. Each group's children are looked up in listDataChild by the group's name rather
 * than taken from Categories.children. Child rows show a name and an icon loaded with Picasso,
 * while group rows show only the name. Rows are inflated only when no recycled view is offered.
 */
package com.eltarel.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.learnenglish.from.tedtalks.R;
import com.eltarel.Models.Categories;
import com.eltarel.Models.CategoryItemModel;
import com.eltarel.YTUtils.Constants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private ArrayList<Categories> listDataheader = new ArrayList<>();
    /**
     * Every group name must be a key in this map; for a missing name, get returns null and
     * getChild and getChildrenCount throw a NullPointerException. Two groups with the same name
     * share one child list.
     */
    private HashMap<String, ArrayList<CategoryItemModel>> listDataChild = new HashMap<>();
    private Activity activity;


    public ExpandableListAdapter(Activity activity, ArrayList<Categories> listDataHeader, HashMap<String, ArrayList<CategoryItemModel>> listDataChild){

        this.activity = activity;
        this.listDataheader = listDataHeader;
        this.listDataChild = listDataChild;
        notifyDataSetChanged();
    }



    @Override
    public Object getChild(int groupPosition, int childPosititon) {

        // Uses two lookups: for example, group 1 named "Songs" resolves to
        // listDataChild.get("Songs"), and child index 0 then comes from that list.
        return listDataChild.get(listDataheader.get(groupPosition).name).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final CategoryItemModel child = (CategoryItemModel) getChild(groupPosition, childPosition);

        if (convertView == null){
            LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The view is inflated with a null parent, so layout_ attributes on the root of
            // list_item are not applied.
            convertView = inflater.inflate(R.layout.list_item, null);
        }

        // Views are found again on each call because no holder is cached; both the text and the
        // image are set every time, since a recycled view still shows the previous child.
        ImageView imgThumbnail = (ImageView) convertView.findViewById(R.id.imgThumbnail);
        TextView tvChild = (TextView) convertView.findViewById(R.id.tvListItem);
        tvChild.setText(child.name);


        // Builds the URL the same way as CategoryHolder: LINK_SUBTITLES followed by the child's
        // relative avatar path.
        Picasso.with(activity)
                .load(Constants.LINK_SUBTITLES + child.avatar)
                .placeholder(R.drawable.img_english_for_you)
                .error(R.drawable.img_english_for_you)
                .into(imgThumbnail);


        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return listDataChild.get(listDataheader.get(groupPosition).name).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataheader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return listDataheader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final Categories group = (Categories) getGroup(groupPosition);

        if (convertView == null){
            LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group, null);
        }

        TextView tvGroup = (TextView) convertView.findViewById(R.id.tvGroup);
        tvGroup.setText(group.name);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which change when the data changes, so they are not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on a child reach the list's child-click listener.
        return true;
    }

}
