/*
 * Lists every video from the remote array, newest timestamp first, with a heart on those whose
 * videoId is in the "fav" set stored under splash_app_name. Taps come back through onClick: share
 * and heart act at once. The favourites-list button, thumbnail and play may first show an
 * interstitial ad. When an ad is due, navigation happens in the listener's onAdClosed, which reads
 * isFavClicked and videoData to choose the target. The favourites screen is opened with request
 * code 123, and onActivityResult rereads the stored set to resync hearts changed there.
 */
package com.sydavo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sydavo.adapter.VideoListAdapter;
import com.sydavo.model.VideoData;
import com.sydavo.webservice.ApiStories;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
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

public class ListVideos extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private VideoListAdapter adapter;
    /**
     * Reset on every click and set only by the favourites-list button; onAdClosed uses it to
     * choose between the favourites and details screens.
     */
    boolean isFavClicked;
    private ArrayList<VideoData> videoDatas = new ArrayList<>();
    /**
     * The last tapped item, kept in a field so onAdClosed can still pass it to the details screen
     * after the ad closes.
     */
    VideoData videoData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_videos);

        // The ad starts loading before the list is fetched; both finish in the background.
        loadAd();
        init();
    }

    /**
     * canShowAd is true only between onAdLoaded and the next show or fallback, so one loaded ad is
     * shown at most once.
     */
    InterstitialAd mInterstitialAd;
    AdListener adListener;
    boolean canShowAd = false;

    private void loadAd() {
        mInterstitialAd = new InterstitialAd(this);

        // set the ad unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.inter_ad_unit_id));

        // onAdClosed is also called directly from onClick when no ad is ready, which makes it the
        // shared navigation step for ad-gated taps.
        adListener = new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next ad, then continue to the screen the user picked
                requestNewInterstitial();
                // Request code 123 is the one onActivityResult handles to resync hearts.
                if (isFavClicked) {
                    Intent intentToFav = new Intent(ListVideos.this, ListFavoriteVideos.class);
                    startActivityForResult(intentToFav, 123);
                } else {

                    Intent intentToDetails = new Intent(ListVideos.this, VideoDataDetails.class);
                    intentToDetails.putExtra("videoData", videoData);
                    startActivity(intentToDetails);

                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                canShowAd = true;
                Log.d("TAG", "onAdLoaded: ");
            }
        };
        // set the ad listener
        mInterstitialAd.setAdListener(adListener);

        // Requests the first ad; later ones are requested from onAdClosed.
        requestNewInterstitial();
    }

    /**
     * A fresh request after every close, including the direct fallback call, keeps the next ad
     * loading.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Largest timeStamp first: for 5 and 9, compare(5, 9) returns 1, so 9 comes before 5.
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

        ImageView imgSplash = findViewById(R.id.imgBg);
        Picasso.with(this).load(R.drawable.app_bg).fit().into(imgSplash);

        // On this screen the favourites-list button is active and handled in onClick.
        findViewById(R.id.imgFavList).setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        progressBar = findViewById(R.id.progress);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shares videoDatas and routes item taps to this activity's onClick.
        adapter = new VideoListAdapter(videoDatas, this, this);
        recyclerView.setAdapter(adapter);

        getFunnyVideos();
    }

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
        response.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                stopFetching();
                // A non-success reply has no body, and the list is left as it is.
                if (response.body() == null) return;
                String strResponse = fromStream(response.body().byteStream());
                try {
                    JSONArray jsonArray = new JSONArray(strResponse);
                    Gson gson = new Gson();
                    // Cleared only after the text parsed as a JSON array, so a malformed reply
                    // leaves the old list.
                    videoDatas.clear();
                    Set<String> favories = getSharedPreferences(getString(R.string.splash_app_name),
                            MODE_PRIVATE).getStringSet("fav", null);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        VideoData videoData = gson.fromJson(jsonArray.getJSONObject(i).toString(), VideoData.class);
                        // The heart follows the stored set from the first load on.
                        videoData.isFavourite = favories != null && favories.contains(videoData.videoId);

                        videoDatas.add(videoData);
                    }
                    // Sorting runs before the refresh, so the adapter always receives the ordered
                    // list.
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
     * Joins the lines with "\r\n" after each one: "a" and "b" give "a\r\nb\r\n". On an IOException
     * it returns what was read so far.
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
        isFavClicked = false;
        switch (v.getId()) {
            case R.id.imgFavList:
                isFavClicked = true;
                videoData = (VideoData) v.getTag();
                // adConfig and adRepeat live in the preferences file named by app_name, which
                // differs from the splash_app_name file that holds "fav".
                SharedPreferences preferences = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
                // A value that was never stored reads as 0, which takes the ad-every-time branch.
                int adConfig = preferences.getInt("adConfig", 0);
                // With adConfig 1 the ad is shown only on every second click
                if (adConfig == 1) {
                    boolean adRepeat = preferences.getBoolean("adRepeat", false);
                    // adRepeat starts false. The first tap stores true and opens the favourites
                    // screen directly, the second stores false and shows the ad, the third goes
                    // direct again. The key is shared by this case, thumbnail and play, and is
                    // stored, so the count carries across them and across restarts.
                    if (adRepeat) {
                        preferences.edit().putBoolean("adRepeat", false).commit();
                        // Cleared after either the ad or the fallback, so a shown ad is not shown
                        // again; the next onAdLoaded sets it back.
                        if (canShowAd) mInterstitialAd.show(); else adListener.onAdClosed();
                        canShowAd = false;
                    } else {
                        preferences.edit().putBoolean("adRepeat", true).commit();
                        Intent intentToFav = new Intent(ListVideos.this, ListFavoriteVideos.class);
                        startActivityForResult(intentToFav, 123);
                    }
                } else {
                    // Any adConfig other than 1 shows the ad every time, and navigation waits for
                    // onAdClosed. With no ad loaded yet, onAdClosed runs at once.
                    if (canShowAd) mInterstitialAd.show(); else adListener.onAdClosed();
                    canShowAd = false;
                }
                break;
            // Same alternation as the favourites button, but the target is the details screen,
            // with the VideoData taken from the plain tag.
            case R.id.imgVideoThumb:
                videoData = (VideoData) v.getTag();
                preferences = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
                adConfig = preferences.getInt("adConfig", 0);
                if (adConfig == 1) {
                    boolean adRepeat = preferences.getBoolean("adRepeat", false);
                    if (adRepeat) {
                        preferences.edit().putBoolean("adRepeat", false).commit();
                        if (canShowAd) mInterstitialAd.show(); else adListener.onAdClosed();
                        canShowAd = false;
                    } else {
                        preferences.edit().putBoolean("adRepeat", true).commit();
                        Intent intentToDetails = new Intent(ListVideos.this, VideoDataDetails.class);
                        intentToDetails.putExtra("videoData", videoData);
                        startActivity(intentToDetails);
                    }
                } else {
                    if (canShowAd) mInterstitialAd.show(); else adListener.onAdClosed();
                    canShowAd = false;
                }
                break;
            // Identical to the thumbnail case, so play and thumbnail taps advance the same
            // adRepeat flag.
            case R.id.imgPlay:
                videoData = (VideoData) v.getTag();
                preferences = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
                adConfig = preferences.getInt("adConfig", 0);
                if (adConfig == 1) {
                    boolean adRepeat = preferences.getBoolean("adRepeat", false);
                    if (adRepeat) {
                        preferences.edit().putBoolean("adRepeat", false).commit();
                        if (canShowAd) mInterstitialAd.show(); else adListener.onAdClosed();
                        canShowAd = false;
                    } else {
                        preferences.edit().putBoolean("adRepeat", true).commit();
                        Intent intentToDetails = new Intent(ListVideos.this, VideoDataDetails.class);
                        intentToDetails.putExtra("videoData", videoData);
                        startActivity(intentToDetails);
                    }
                } else {
                    if (canShowAd) mInterstitialAd.show(); else adListener.onAdClosed();
                    canShowAd = false;
                }
                break;
            case R.id.imgShare:
                // Share uses the VideoData under the tag keyed by R.id.lblDuration and sends its
                // name and description with a link built from videoId.
                videoData = (VideoData) v.getTag(R.id.lblDuration);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, videoData.name);
                shareIntent.putExtra(Intent.EXTRA_TEXT, videoData.description + " https://www.youtube.com/watch?v=" + videoData.videoId);
                startActivity(Intent.createChooser(shareIntent, "Share via"));

                break;
            case R.id.imgFav:
                videoData = (VideoData) v.getTag(R.id.lblDuration);
                // The tag keyed by R.id.lblVideoTitle gives the item's index in videoDatas, used
                // to write the item back.
                int position = ((int) v.getTag(R.id.lblVideoTitle));

                SharedPreferences sharedpreferences = getSharedPreferences(getString(R.string.splash_app_name),
                        MODE_PRIVATE);
                Set<String> favories = sharedpreferences.getStringSet("fav", null);
                if (favories != null) {
                    // Work on a copy, the stored set must not be edited in place
                    favories = new HashSet<>(favories);

                    // Toggles membership: with stored {a}, tapping b gives {a, b} and a filled
                    // heart, and tapping a again gives {b} and an empty heart.
                    if ((favories.contains(videoData.videoId))) {
                        favories.remove(videoData.videoId);
                        videoData.isFavourite = false;
                    } else {
                        videoData.isFavourite = true;
                        favories.add(videoData.videoId);
                    }
                } else {
                    if (favories == null)
                        favories = new HashSet<>();

                    if ((favories.contains(videoData.videoId))) {
                        videoData.isFavourite = false;
                        favories.remove(videoData.videoId);
                    } else {
                        videoData.isFavourite = true;
                        favories.add(videoData.videoId);
                    }
                }

                // Puts the updated item back at its index before the adapter is refreshed.
                videoDatas.set(position, videoData);

                adapter.refreshListItem(videoDatas);

                SharedPreferences.Editor editor = sharedpreferences.edit();
                // commit writes synchronously, so the favourites screen sees the change if opened
                // next.
                editor.putStringSet("fav", favories);
                editor.commit();

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The favourites screen returns RESULT_OK from both of its exits; other results leave the
        // hearts as they are.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 123:
                    SharedPreferences sharedpreferences = getSharedPreferences(getString(R.string.splash_app_name),
                            MODE_PRIVATE);
                    Set<String> favories = sharedpreferences.getStringSet("fav", null);
                    ArrayList<VideoData> newVideoDatas = new ArrayList<>();
                    // Items are updated in place, so the entries in videoDatas change too;
                    // newVideoDatas holds the same objects in the same order.
                    for (VideoData videoData : videoDatas) {
                        // The favourites screen parses its own copies of the items, so its
                        // un-likes reach this list only through the stored set.
                        if (favories != null && favories.contains(videoData.videoId)) {
                            videoData.isFavourite = true;
                        } else {
                            videoData.isFavourite = false;
                        }
                        newVideoDatas.add(videoData);
                    }

                    adapter.refreshListItem(newVideoDatas);

                    return;

                default:
                    break;
            }
        }
    }

}
