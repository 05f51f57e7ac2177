package com.sydavo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.sydavo.model.VideoData;

/**
 * Shows the video handed on as the "videoData" extra. Play hands its watch address to the device's
 * player or browser.
 */
public class VideoDataDetails extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_data_details);

        final VideoData videoData = (VideoData) getIntent().getSerializableExtra("videoData");
        ((TextView) findViewById(R.id.lblVideoTitle)).setText(videoData.name);
        ((TextView) findViewById(R.id.lblDuration)).setText(videoData.duration);
        ((TextView) findViewById(R.id.lblDescription)).setText(videoData.description);
        findViewById(R.id.imgPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same watch address that sharing sends.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.youtube.com/watch?v=" + videoData.videoId)));
            }
        });
    }
}
