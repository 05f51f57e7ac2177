package com.sydavo;

import android.widget.TextView;

import com.sydavo.host.VideoHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

/**
 * The start: does the host's part and no more. Serves a folder (-Dvideos, by default the sample in
 * stubs/) through the video host stand-in, starts ListVideos through Robolectric, and prints what the
 * screen shows once the list has loaded. Run with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        VideoHost host = new VideoHost(Paths.get(System.getProperty("videos", "stubs/sample")).toAbsolutePath());
        host.useAsProxy();
        try {
            ListVideos screen = ScreenTestBase.start(ListVideos.class);
            System.out.println(((TextView) screen.findViewById(R.id.lblTitle)).getText());
            for (String row : ScreenTestBase.rows(screen)) {
                System.out.println("  " + row);
            }
        } finally {
            host.stop();
        }
    }
}
