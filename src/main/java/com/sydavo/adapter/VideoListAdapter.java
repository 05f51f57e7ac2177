package com.sydavo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydavo.R;
import com.sydavo.model.VideoData;

import java.util.ArrayList;

/**
 * One row a video. The tags are what the screens' onClick reads: the VideoData as the plain tag of
 * the thumbnail and play views, and keyed R.id.lblDuration on share and fav; the row's position
 * keyed R.id.lblVideoTitle on fav.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {

    private ArrayList<VideoData> videoDatas;
    private Context context;
    private View.OnClickListener clickListener;

    public VideoListAdapter(ArrayList<VideoData> videoDatas, Context context, View.OnClickListener clickListener) {
        this.videoDatas = videoDatas;
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * Shows the given list. The screens often pass the very list the adapter holds, so it is taken
     * as it is rather than copied into the old one.
     */
    public void refreshListItem(ArrayList<VideoData> videoDatas) {
        this.videoDatas = videoDatas;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_video, parent, false));
        holder.imgVideoThumb.setOnClickListener(clickListener);
        holder.imgPlay.setOnClickListener(clickListener);
        holder.imgShare.setOnClickListener(clickListener);
        holder.imgFav.setOnClickListener(clickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VideoData videoData = videoDatas.get(position);
        holder.lblVideoTitle.setText(videoData.name);
        holder.lblDuration.setText(videoData.duration);
        holder.imgVideoThumb.setTag(videoData);
        holder.imgPlay.setTag(videoData);
        holder.imgShare.setTag(R.id.lblDuration, videoData);
        holder.imgFav.setTag(R.id.lblDuration, videoData);
        holder.imgFav.setTag(R.id.lblVideoTitle, position);
        holder.imgFav.setImageResource(videoData.isFavourite ? R.drawable.heart_liked : R.drawable.heart_not_liked);
    }

    @Override
    public int getItemCount() {
        return videoDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgVideoThumb, imgPlay, imgShare, imgFav;
        TextView lblVideoTitle, lblDuration;

        ViewHolder(View view) {
            super(view);
            imgVideoThumb = view.findViewById(R.id.imgVideoThumb);
            imgPlay = view.findViewById(R.id.imgPlay);
            imgShare = view.findViewById(R.id.imgShare);
            imgFav = view.findViewById(R.id.imgFav);
            lblVideoTitle = view.findViewById(R.id.lblVideoTitle);
            lblDuration = view.findViewById(R.id.lblDuration);
        }
    }
}
