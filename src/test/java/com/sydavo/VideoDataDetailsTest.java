/*
 * Starts VideoDataDetails with a hand-made VideoData as the "videoData" extra. It checks that the
 * title, duration and description show, and that play starts an ACTION_VIEW for the watch address
 * built from videoId.
 */
package com.sydavo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.sydavo.model.VideoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoDataDetailsTest {

    @Test
    public void showsVideoAndPlayViewsItsWatchAddress() {
        // timeStamp and isFavourite stay at their defaults, since the screen shows neither.
        VideoData videoData = new VideoData();
        videoData.videoId = "x1";
        videoData.name = "Catch";
        videoData.duration = "0:42";
        videoData.description = "A catch";
        // The serializable extra goes in under the same key the screen reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDataDetails.class)
                .putExtra("videoData", videoData);
        VideoDataDetails screen = Robolectric.buildActivity(VideoDataDetails.class, intent).setup().get();

        assertEquals("Catch", ((TextView) screen.findViewById(R.id.lblVideoTitle)).getText().toString());
        assertEquals("0:42", ((TextView) screen.findViewById(R.id.lblDuration)).getText().toString());
        assertEquals("A catch", ((TextView) screen.findViewById(R.id.lblDescription)).getText().toString());

        screen.findViewById(R.id.imgPlay).performClick();
        // The expected address is the watch URL with videoId x1 appended.
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://www.youtube.com/watch?v=x1", play.getDataString());
    }
}
