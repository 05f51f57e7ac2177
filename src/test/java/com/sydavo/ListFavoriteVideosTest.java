/*
 * Drives ListFavoriteVideos against the served three-video list through ScreenTestBase. It checks
 * that only ids in the stored "fav" set show, newest first and liked, and that unliking drops both
 * the row and the id. It also checks that leaving returns RESULT_OK, and that play and share act
 * at once.
 */
package com.sydavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ListFavoriteVideosTest extends ScreenTestBase {

    @Test
    public void showsOnlyStoredVideosNewestFirstAsLiked() throws Exception {
        // Only a and b are stored, so c (Mid) must not appear, and timestamps 300 and 100 put New
        // above Old.
        storeFavourites("a", "b");
        ListFavoriteVideos screen = start(ListFavoriteVideos.class);

        assertEquals("Liked videos", ((TextView) screen.findViewById(R.id.lblTitle)).getText().toString());
        assertEquals(Arrays.asList("New 3:00 liked", "Old 1:00 liked"), rows(screen));
    }

    @Test
    public void nothingStoredOrNoListFoundShowsNoRows() throws Exception {
        assertEquals(Collections.emptyList(), rows(start(ListFavoriteVideos.class)));

        storeFavourites("a");
        // Deleting the served file makes VideoHost answer 404, so a stored id with no list to
        // match yields no rows.
        Files.delete(list);
        assertEquals(Collections.emptyList(), rows(start(ListFavoriteVideos.class)));
    }

    @Test
    public void unlikeRemovesRowAndBackArrowOrBackReturnsOk() throws Exception {
        storeFavourites("a", "b", "c");
        ListFavoriteVideos screen = start(ListFavoriteVideos.class);

        // Rows start New(b), Mid(c), Old(a); the first click unlikes c, Old moves up to position
        // 1, and the second click unlikes a.
        click(screen, 1, R.id.imgFav);
        click(screen, 1, R.id.imgFav);
        assertEquals(Collections.singletonList("New 3:00 liked"), rows(screen));
        assertEquals(Collections.singleton("b"), favourites().getStringSet("fav", null));

        View back = screen.findViewById(R.id.imgMenu);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        ListFavoriteVideos second = start(ListFavoriteVideos.class);
        second.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        assertTrue(second.isFinishing());
    }

    @Test
    public void rowOpensDetailsDirectlyAndShares() throws Exception {
        storeFavourites("c");
        ListFavoriteVideos screen = start(ListFavoriteVideos.class);

        // The intent is read straight after the click with no looper idling, so details must start
        // at once.
        click(screen, 0, R.id.imgPlay);
        assertOpensDetails(screen, "c");

        click(screen, 0, R.id.imgShare);
        // The started activity is a chooser wrapping the share intent: the name as subject, and
        // the description plus watch address as text.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Mid", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Second https://www.youtube.com/watch?v=c", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
