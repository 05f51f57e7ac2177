/*
 * Drives ListVideos against the served three-video list through ScreenTestBase. It covers rows
 * newest first with hearts from the stored "fav" set, and a hidden progress bar with no rows when
 * the fetch fails. It also covers heart clicks rewriting the set, the share chooser, details
 * opening around InterstitialAd's one-second load, the "adRepeat" flag under adConfig 1, and the
 * refresh after returning from the liked list.
 */
package com.sydavo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ListVideosTest extends ScreenTestBase {

    @Test
    public void browseShowsEveryVideoNewestFirstWithStoredHearts() throws Exception {
        // Only c is stored, so Mid alone shows liked; the order follows timestamps 300, 200, 100.
        storeFavourites("c");
        ListVideos screen = start(ListVideos.class);

        assertEquals(View.GONE, screen.findViewById(R.id.progress).getVisibility());
        assertEquals(Arrays.asList("New 3:00 not liked", "Mid 2:00 liked", "Old 1:00 not liked"), rows(screen));
    }

    @Test
    public void failedOrNotFoundFetchHidesProgressAndLeavesNoRows() throws Exception {
        // First case: the host answers 404 for the missing file.
        Files.delete(list);
        ListVideos notFound = start(ListVideos.class);
        assertEquals(View.GONE, notFound.findViewById(R.id.progress).getVisibility());
        assertEquals(Collections.emptyList(), rows(notFound));

        // Second case: with the server stopped, the request itself fails.
        host.stop();
        ListVideos screen = start(ListVideos.class);

        assertEquals(View.GONE, screen.findViewById(R.id.progress).getVisibility());
        assertEquals(Collections.emptyList(), rows(screen));
    }

    @Test
    public void heartTogglesStoredSetAndShownState() throws Exception {
        ListVideos screen = start(ListVideos.class);

        // Row 0 is New (b); the set starts unset, so one click stores {b}.
        click(screen, 0, R.id.imgFav);
        assertEquals(Collections.singleton("b"), favourites().getStringSet("fav", null));
        assertEquals("New 3:00 liked", rows(screen).get(0));

        // Liking a (row 2) and then unliking b leaves {a}, which checks removal as well as
        // addition.
        click(screen, 2, R.id.imgFav);
        click(screen, 0, R.id.imgFav);
        assertEquals(Collections.singleton("a"), favourites().getStringSet("fav", null));
        assertEquals(Arrays.asList("New 3:00 not liked", "Mid 2:00 not liked", "Old 1:00 liked"), rows(screen));
    }

    @Test
    public void shareStartsChooserWithNameDescriptionAndWatchAddress() throws Exception {
        ListVideos screen = start(ListVideos.class);
        // Row 1 is Mid (c), so the subject is Mid and the text is its description plus the watch
        // address.
        click(screen, 1, R.id.imgShare);

        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Mid", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Second https://www.youtube.com/watch?v=c", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void unsetAdConfigOpensDetailsOnceTheAdClosesOrAtOnceWithNoAdLoaded() throws Exception {
        ListVideos screen = start(ListVideos.class);

        // Clicked before InterstitialAd.loadAd's one-second delay has passed, so no ad is ready
        // and details for c open at once.
        click(screen, 1, R.id.imgPlay);
        assertOpensDetails(screen, "c");

        // After a second an ad is ready, and show() closes it at once, so details for b still
        // follow the click directly.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(screen, 0, R.id.imgVideoThumb);
        assertOpensDetails(screen, "b");
        // Waits out the one-second load delay again before the third click.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(screen, 2, R.id.imgPlay);
        assertOpensDetails(screen, "a");
    }

    @Test
    public void adConfigOneAlternatesDirectAndAdAcrossRowsAndFavourites() throws Exception {
        ListVideos screen = start(ListVideos.class);
        // adConfig lives in the preferences file named app_name, not the splash_app_name file that
        // holds the favourites.
        SharedPreferences ads = screen.getSharedPreferences(screen.getString(R.string.app_name), Context.MODE_PRIVATE);
        ads.edit().putInt("adConfig", 1).commit();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        click(screen, 0, R.id.imgVideoThumb);
        // adRepeat flips on each click: true after the first, false after the second, and true
        // again after opening the liked list.
        assertTrue(ads.getBoolean("adRepeat", false));
        assertOpensDetails(screen, "b");

        click(screen, 1, R.id.imgPlay);
        assertFalse(ads.getBoolean("adRepeat", true));
        assertOpensDetails(screen, "c");

        screen.findViewById(R.id.imgFavList).performClick();
        assertTrue(ads.getBoolean("adRepeat", false));
        ShadowActivity.IntentForResult favourites = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ListFavoriteVideos.class.getName(), favourites.intent.getComponent().getClassName());
        assertEquals(123, favourites.requestCode);
    }

    @Test
    public void returningFromLikedVideosRefreshesHeartsFromStoredSet() throws Exception {
        storeFavourites("a", "b");
        ListVideos screen = start(ListVideos.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        screen.findViewById(R.id.imgFavList).performClick();
        ShadowActivity.IntentForResult favourites = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ListFavoriteVideos.class.getName(), favourites.intent.getComponent().getClassName());

        // The set shrinks to {a} while the liked list is open; the RESULT_OK result must make the
        // screen reread it, so b loses its heart.
        storeFavourites("a");
        shadowOf(screen).receiveResult(favourites.intent, Activity.RESULT_OK, null);
        layOut(screen);
        assertEquals(Arrays.asList("New 3:00 not liked", "Mid 2:00 not liked", "Old 1:00 liked"), rows(screen));
    }
}
