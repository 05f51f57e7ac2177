/*
 * Shows only the videos the user has liked. Setup builds the header and the list, then downloads
 * the full video array. The reply is parsed, filtered against the "fav" string set in the
 * preferences file named by splash_app_name, sorted newest timestamp first and passed to the
 * adapter. The adapter gets this activity as its click listener, so thumbnail, play, share and
 * heart taps all return to onClick. Un-liking a video removes it from both the stored set and the
 * shown list, and both exits return RESULT_OK so the caller can reread the set.
 */
package com.sydavo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydavo.adapter.VideoListAdapter;
import com.sydavo.model.VideoData;
import com.sydavo.webservice.ApiStories;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ListFavoriteVideos extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private VideoListAdapter adapter;
    /**
     * The same list object the adapter is built with; onResponse clears and refills it, and the
     * heart tap removes from it by position.
     */
    private ArrayList<VideoData> videoDatas = new ArrayList<>();
    String unFavoritedVideosID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as the full list screen, so header views are adjusted in init.
        setContentView(R.layout.activity_list_videos);

        // init looks views up, so it must run after setContentView.
        init();
    }

    /**
     * Orders by timeStamp from largest to smallest: for 5 and 9, compare(5, 9) returns 1, so 9
     * sorts before 5; equal stamps return 0.
     */
    Comparator<VideoData> TimestampComparator = new Comparator<VideoData>() {
        @Override
        public int compare(VideoData lhs, VideoData rhs) {
            long lhsTimeStamp = lhs.timeStamp;
            long rhsTimeStamp = rhs.timeStamp;

            return lhsTimeStamp < rhsTimeStamp ? 1 : (lhsTimeStamp == rhsTimeStamp ? 0 : -1);
        }
    };

    private void init() {

        // This screen is the favourites list, so its own button is hidden; INVISIBLE keeps its
        // space in the header.
        findViewById(R.id.imgFavList).setVisibility(View.INVISIBLE);

        ImageView imgSplash = findViewById(R.id.imgBg);
        Picasso.with(this).load(R.drawable.app_bg).fit().into(imgSplash);


        TextView lblTitle = findViewById(R.id.lblTitle);
        lblTitle.setText("Liked videos");

        ImageView imgMenu = findViewById(R.id.imgMenu);
        imgMenu.setVisibility(View.VISIBLE);
        // The menu icon is reused as a back arrow.
        imgMenu.setImageResource(R.drawable.back_arrow);
        imgMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK tells the list screen to reread the stored set and redraw its hearts.
                setResult(RESULT_OK);
                finish();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progress);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shares videoDatas and receives this activity as the listener for item taps.
        adapter = new VideoListAdapter(videoDatas, this, this);
        recyclerView.setAdapter(adapter);

        // Fetching comes last because its callback refreshes the adapter created just above.
        getFunnyVideos();
    }

    /**
     * Progress shows and the list hides while the request runs; stopFetching undoes this on both
     * success and failure.
     */
    private void startFetching() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void stopFetching() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void getFunnyVideos() {
        startFetching();
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .baseUrl("http://www.videoapp.example/App-Data/IPLfunnyMoments/")
                .build();
        ApiStories apiService = retrofit.create(ApiStories.class);
        Call<ResponseBody> response = apiService.getFunnyVideos();
        // The call runs in the background, and Retrofit delivers the callback on the main thread,
        // so views can be changed there.
        response.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                stopFetching();
                // A non-success reply has no body and leaves the list as it is.
                if (response.body() == null) return;
                String strResponse = fromStream(response.body().byteStream());
                try {
                    // Parsing happens before clear, so text that is not a JSON array leaves the
                    // current list untouched.
                    JSONArray jsonArray = new JSONArray(strResponse);
                    Gson gson = new Gson();
                    videoDatas.clear();

                    Set<String> favories = getSharedPreferences(getString(R.string.splash_app_name),
                            MODE_PRIVATE).getStringSet("fav", null);

                    // Only the videos marked as favourite are listed
                    for (int i = 0; i < jsonArray.length(); i++) {
                        VideoData videoData = gson.fromJson(jsonArray.getJSONObject(i).toString(),
                                VideoData.class);
                        // A null set means nothing was liked yet, so the list stays empty.
                        if (favories != null)
                            if (favories.contains(videoData.videoId)) {
                                videoData.isFavourite = true;
                                videoDatas.add(videoData);
                            }
                    }
                    Collections.sort(videoDatas, TimestampComparator);
                    adapter.refreshListItem(videoDatas);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                stopFetching();
            }
        });
    }

    /**
     * Reads the whole stream as text, adding "\r\n" after every line including the last: lines "a"
     * and "b" give "a\r\nb\r\n". On an IOException it returns what was read up to that point.
     */
    public String fromStream(InputStream in) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder out = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                out.append(line);
                out.append("\r\n");
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Thumbnail and play carry the VideoData as their plain tag, and both open the details
            // screen with it as the "videoData" extra.
            case R.id.imgVideoThumb:
                VideoData videoData = (VideoData) v.getTag();
                Intent intentToDetails = new Intent(ListFavoriteVideos.this, VideoDataDetails.class);
                intentToDetails.putExtra("videoData", videoData);
                startActivity(intentToDetails);
                break;
            case R.id.imgPlay:
                videoData = (VideoData) v.getTag();
                intentToDetails = new Intent(ListFavoriteVideos.this, VideoDataDetails.class);
                intentToDetails.putExtra("videoData", videoData);
                startActivity(intentToDetails);
                break;
            case R.id.imgShare:
                // Share and heart read the VideoData from the tag keyed by R.id.lblDuration, not
                // from the plain tag.
                videoData = (VideoData) v.getTag(R.id.lblDuration);
                // Sends plain text through a chooser: the name as subject and the description plus
                // a watch link built from videoId as body.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, videoData.name);
                shareIntent.putExtra(Intent.EXTRA_TEXT, videoData.description + " https://www.youtube.com/watch?v=" + videoData.videoId);
                startActivity(Intent.createChooser(shareIntent, "Share via"));

                break;
            case R.id.imgFav:
                videoData = (VideoData) v.getTag(R.id.lblDuration);
                // The tag keyed by R.id.lblVideoTitle must hold this item's index in videoDatas,
                // because the item is removed by that index.
                int position = ((int) v.getTag(R.id.lblVideoTitle));

                SharedPreferences sharedpreferences = getSharedPreferences(getString(R.string.splash_app_name),
                        MODE_PRIVATE);
                Set<String> favories = sharedpreferences.getStringSet("fav", null);
                // Work on a copy, the stored set must not be edited in place
                if (favories != null)
                    favories = new HashSet<>(favories);
                if (favories != null)

                    if ((favories.contains(videoData.videoId))) {
                        favories.remove(videoData.videoId);
                        videoData.isFavourite = false;
                        videoDatas.remove(position);
                    }

                adapter.refreshListItem(videoDatas);

                // commit writes synchronously, so the list screen reads the new set as soon as
                // this screen closes.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putStringSet("fav", favories);
                editor.commit();

                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key leaves the same way as the arrow, with RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }
}
