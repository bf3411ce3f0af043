/*
 * Drives GameActivity in Robolectric against the local feed server. It covers the list filled from
 * the feed, a tap that opens a game's store page, the dropping of an installed game on resume, and
 * the empty state with a retry button when nothing answers on the port. The helpers poll the main
 * looper until a view turns visible. They then measure and lay out the whole window at 480 x 800,
 * so the ListView creates the row children that the assertions read by id.
 */
package com.telbeRix.securetextmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * More games: GameActivity reading the games feed stand-in served by FeedServer.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Test
    public void listShowsFeedGamesAndTapOpensLink() throws Exception {
        try (FeedServer server = new FeedServer()) {
            GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
            ListView list = waitForList(activity);

            // The feed is expected to give four rows, with index 1 being the second game. The star
            // counts 5, 4 and 0 are the numbers of selected star images in those rows.
            assertEquals(4, list.getChildCount());
            View row = list.getChildAt(1);
            assertEquals("Example Game Two", text(row, R.id.tv_name));
            assertEquals("500,000+ downloads", text(row, R.id.tv_number_download));
            assertEquals(4, stars(row));
            assertEquals(5, stars(list.getChildAt(0)));
            assertEquals(0, stars(list.getChildAt(3)));

            // performItemClick calls the item listener as a tap would. The listener is expected to
            // start an ACTION_VIEW intent carrying the game's store address.
            list.performItemClick(row, 1, list.getItemIdAtPosition(1));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=com.example.game.two",
                    intent.getDataString());
        }
    }

    @Test
    public void installedGameLeavesListOnResume() throws Exception {
        try (FeedServer server = new FeedServer()) {
            ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
            ListView list = waitForList(controller.get());

            // The package is installed between pause and resume. The test therefore expects
            // onResume to check installed packages again and drop the second game, leaving the
            // other three rows in feed order.
            controller.pause();
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.game.two";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            controller.resume();
            // Laying out again makes the ListView rebuild its children after the adapter has
            // changed.
            layout(list);

            List<String> names = new ArrayList<String>();
            for (int i = 0; i < list.getChildCount(); i++) {
                names.add(text(list.getChildAt(i), R.id.tv_name));
            }
            assertEquals("[Example Game One, Example Game Three, Example Game Four]", names.toString());
        }
    }

    @Test
    public void feedDownShowsTryAgainWhichLoadsAgain() throws Exception {
        // No server is open yet, so the request to port 8765 fails. The activity is expected to
        // show the empty text and the retry button.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        View empty = activity.findViewById(R.id.tv_empty);
        View tryAgain = activity.findViewById(R.id.btn_try_again);
        waitFor(() -> tryAgain.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // The server starts only now, so the retry tap has to send a fresh request for the list to
        // fill.
        try (FeedServer server = new FeedServer()) {
            tryAgain.performClick();
            ListView list = waitForList(activity);
            assertEquals(4, list.getChildCount());
            assertEquals(View.GONE, empty.getVisibility());
            assertEquals(View.GONE, tryAgain.getVisibility());
        }
    }

    private static ListView waitForList(GameActivity activity) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(R.id.listview);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        layout(list);
        return list;
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds in all. Each round runs the queued
     * main-looper work so that results posted from background threads are applied. The final
     * assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Idles first so that pending adapter updates are applied, then measures the root at exactly
     * 480 x 800. Without this pass the ListView has no children and getChildCount returns 0.
     */
    private static void layout(ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Counts how many of the five star images are selected, so a row rated four has four selected.
     * Each of the five ids must be present in the row.
     */
    private static int stars(View row) {
        int[] ids = {R.id.img_star1, R.id.img_star2, R.id.img_star3, R.id.img_star4, R.id.img_star5};
        int count = 0;
        for (int id : ids) {
            count += row.findViewById(id).isSelected() ? 1 : 0;
        }
        return count;
    }
}
