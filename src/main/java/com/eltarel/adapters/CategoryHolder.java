/*
 * Binds one category row: it shows the name, loads the icon with Picasso, and opens
 * VideoListActivity when the row is tapped. The click listener is attached once, in the
 * constructor, and reads categoryItem at click time. It therefore always sends the item from the
 * most recent setItem call.
 */
package com.eltarel.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.learnenglish.from.tedtalks.R;
import com.eltarel.Models.CategoryItemModel;
import com.eltarel.YTUtils.Constants;
import com.eltarel.withvideosubtitles.VideoListActivity;
import com.squareup.picasso.Picasso;

public class CategoryHolder extends RecyclerView.ViewHolder {

    private CategoryItemModel categoryItem;
    private Activity activity;

    private ImageView imgThumbnail;
    private TextView tvName;

    public CategoryHolder(View itemView, final Activity activity) {
        super(itemView);

        this.activity = activity;

        imgThumbnail = (ImageView) itemView.findViewById(R.id.imgThumbnail);
        tvName = (TextView) itemView.findViewById(R.id.tvName);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, VideoListActivity.class);
                // The model is added as a Serializable extra under Constants.BUNDLE.
                intent.putExtra(Constants.BUNDLE, categoryItem);
                activity.startActivity(intent);
            }
        });
    }

    public void setItem(CategoryItemModel item){

        this.categoryItem = item;
        tvName.setText(this.categoryItem.name);

        // The icon URL is LINK_SUBTITLES followed by the relative avatar path; the bundled image
        // shows while loading and when the load fails.
        Picasso.with(activity)
                .load(Constants.LINK_SUBTITLES + categoryItem.avatar)
                .placeholder(R.drawable.img_english_for_you)
                .error(R.drawable.img_english_for_you)
                .into(imgThumbnail);
    }
}
