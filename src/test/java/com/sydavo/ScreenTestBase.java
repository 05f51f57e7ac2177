/*
 * Gives each screen test a fresh temporary folder holding VIDEOS at the list's request path,
 * served by a new VideoHost set as the JVM's HTTP proxy and stopped afterwards. Tests seed the
 * "fav" set, start a screen with start, act on rows with click, and read them back with rows or
 * assertOpensDetails. Both click and awaitList end in layOut, so the rows reflect the adapter.
 */
package com.sydavo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydavo.host.VideoHost;
import com.sydavo.model.VideoData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Serves the test's own list through the video host stand-in, at the path that ApiStories asks
 * for, and reads the screens as a user sees them.
 */
public abstract class ScreenTestBase {

    /**
     * Timestamps 100, 300 and 200 keep the served order from matching newest-first, so the
     * screens' sorting shows as New, Mid, Old.
     */
    static final String VIDEOS = "[{\"videoId\":\"a\",\"name\":\"Old\",\"description\":\"First\",\"duration\":\"1:00\",\"timeStamp\":100},"
            + "{\"videoId\":\"b\",\"name\":\"New\",\"description\":\"Third\",\"duration\":\"3:00\",\"timeStamp\":300},"
            + "{\"videoId\":\"c\",\"name\":\"Mid\",\"description\":\"Second\",\"duration\":\"2:00\",\"timeStamp\":200}]";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    VideoHost host;
    /**
     * Kept so tests can delete the file and make the host answer 404.
     */
    Path list;

    @Before
    public void startHost() throws IOException {
        // VideoHost maps a request path onto this folder, so the file must sit at the base URL's
        // path plus ApiStories' videos.json.
        list = folder.getRoot().toPath().resolve("App-Data/IPLfunnyMoments/videos.json");
        Files.createDirectories(list.getParent());
        Files.write(list, VIDEOS.getBytes());
        host = new VideoHost(folder.getRoot().toPath());
        // Each test's host gets a new port, so the proxy properties are set again before any
        // screen starts.
        host.useAsProxy();
    }

    @After
    public void stopHost() {
        host.stop();
    }

    /** The preferences file that holds the "fav" set. */
    static SharedPreferences favourites() {
        Context context = RuntimeEnvironment.getApplication();
        // Named by splash_app_name, which differs from the app_name file that ListVideosTest uses
        // for ad settings.
        return context.getSharedPreferences(context.getString(R.string.splash_app_name), Context.MODE_PRIVATE);
    }

    static void storeFavourites(String... ids) {
        // commit writes at once, so a screen started next reads the set; the whole set is
        // replaced, not merged.
        favourites().edit().putStringSet("fav", new HashSet<>(Arrays.asList(ids))).commit();
    }

    static void assertOpensDetails(Activity screen, String videoId) {
        // getNextStartedActivity takes the intent off the queue, so repeated calls check
        // successive starts.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoDataDetails.class.getName(), intent.getComponent().getClassName());
        assertEquals(videoId, ((VideoData) intent.getSerializableExtra("videoData")).videoId);
    }

    /**
     * Starts a list screen as Robolectric does and waits for its list.
     */
    static <T extends Activity> T start(Class<T> screen) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen).setup().get();
        awaitList(activity);
        return activity;
    }

    /**
     * Runs the main looper until the screen has hidden its progress bar, then lays the list out.
     */
    static void awaitList(Activity screen) throws InterruptedException {
        View progress = screen.findViewById(R.id.progress);
        // At most 500 rounds of 10 ms, about five seconds: the real sleep gives time to work not
        // run by the main looper, and idle runs whatever it posted back. On timeout the test goes
        // on with whatever shows.
        for (int i = 0; i < 500 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        layOut(screen);
    }

    static void layOut(Activity screen) {
        shadowOf(getMainLooper()).idle();
        View list = screen.findViewById(R.id.recyclerView);
        // RecyclerView creates and binds its child rows during layout, so row and rows see only
        // what this 480 by 2000 pass lays out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    static View row(Activity screen, int position) {
        // This is a child index, which matches the adapter position while the list is unscrolled.
        return ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildAt(position);
    }

    static void click(Activity screen, int position, int view) {
        row(screen, position).findViewById(view).performClick();
        // A click can change the adapter, so the list is laid out again before the test reads it.
        layOut(screen);
    }

    /** Each shown row as its title, its duration and whether its heart shows liked. */
    static List<String> rows(Activity screen) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            ImageView heart = row.findViewById(R.id.imgFav);
            rows.add(((TextView) row.findViewById(R.id.lblVideoTitle)).getText() + " "
                    + ((TextView) row.findViewById(R.id.lblDuration)).getText()
                    + (shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.heart_liked ? " liked" : " not liked"));
        }
        return rows;
    }
}
