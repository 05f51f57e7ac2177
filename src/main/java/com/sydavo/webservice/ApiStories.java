package com.sydavo.webservice;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The video host's list, a JSON array of VideoData, relative to the base URL that the screens give.
 */
public interface ApiStories {

    @GET("videos.json")
    Call<ResponseBody> getFunnyVideos();
}
