/*
 * Holds one video row, showing its title and thumbnail. On a click inside PlayVideoActivity it
 * asks that activity to switch videos. From VideoListActivity or MainActivity it opens
 * PlayVideoActivity with the whole list and the item's position, first requesting an interstitial
 * ad on some clicks. Ads are tied to a Config stored as JSON in the default shared preferences and
 * a click counter shared by all holders.
 */
package com.eltarel.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.learnenglish.from.tedtalks.R;
import com.eltarel.Models.Config;
import com.eltarel.YTUtils.Constants;
import com.eltarel.withvideosubtitles.MainActivity;
import com.eltarel.withvideosubtitles.PlayVideoActivity;
import com.eltarel.withvideosubtitles.VideoListActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VideoViewHolder extends RecyclerView.ViewHolder {

    private VideoItem videoItem;
    private ImageView thumbnail;
    private TextView  tvTitle;
    private View      lnItem;
    /**
     * Static, so every holder in the process shares one counter, starting at 1.
     */
    static int adClickCount = 1;
    private Activity activity;
    private boolean isRecomment = false;
    InterstitialAd interstitialAd;

    public VideoViewHolder(View itemView, final Activity activity, final ArrayList<VideoItem> videoList) {
        super(itemView);
        this.activity = activity;

        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnailVideo);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitleVideo);
        lnItem = itemView.findViewById(R.id.lnItem);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Log.e("item", "clicked");

                if (activity instanceof PlayVideoActivity) {
                    PlayVideoActivity playVideoActivity = (PlayVideoActivity) activity;
                    // It uses the item's own position field, not the adapter position of this row.
                    playVideoActivity.changeItem(videoItem.position, isRecomment);
                }

                if (activity instanceof VideoListActivity || activity instanceof MainActivity) {
                    Bundle bundle = new Bundle();
                    // The extras keys are the Constants that PlayVideoActivity reads them by.
                    bundle.putSerializable(Constants.VIDEO_LIST, videoList);
                    bundle.putInt(Constants.POSITION, videoItem.position);
                    Intent intent = new Intent(activity, PlayVideoActivity.class);
                    intent.putExtra(Constants.BUNDLE, bundle);

                    Config config = null;
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                    // With no "Config" entry, no ad is requested and the counter stays as it is.
                    if (!preferences.getString("Config", "").equals("")) {
                        Gson gson = new Gson();
                        String json = preferences.getString("Config", "");
                        config = gson.fromJson(json, Config.class);
                    }
                    if (config != null) {
                        // An ad is requested when the counter is a multiple of timesAds, and the
                        // counter advances on every click. With timesAds 3 and a start of 1, the
                        // third and sixth clicks request an ad. A timesAds of 0 throws
                        // ArithmeticException.
                        int timesAds = config.getTimeShowAds();
                        if (adClickCount % timesAds == 0) {
                            showAdsAdmob();
                        }
                        adClickCount++;
                    }

                    // The activity starts right away; the ad loads in the background and shows
                    // once onAdLoaded fires.
                    activity.startActivity(intent);
                }

            }
        });
    }

    private void showAdsAdmob() {
        // A new InterstitialAd is made for each request, and it is shown from the listener once it
        // has loaded.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.ad_full));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                showInterstitial();
                super.onAdLoaded();
            }
        });
    }

    private void showInterstitial() {
        // Shows the ad only if it has loaded; otherwise nothing is shown.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * This value goes to changeItem as its second argument when the row is clicked.
     */
    public void setRecomment(boolean recomment) {
        isRecomment = recomment;
    }

    public void setVideoItem(VideoItem videoItem) {
        this.videoItem = videoItem;
        tvTitle.setText(this.videoItem.title);
        // Picasso loads the thumbnail URL into the image view in the background.
        Picasso.with(activity).load(this.videoItem.thumbnailUrl).into(thumbnail);
        tvTitle.setTextColor(videoItem.playing ?
                ContextCompat.getColor(activity, R.color.colorAccent) :
                ContextCompat.getColor(activity, R.color.text)
        );
    }
}
