/*
 * Robolectric tests open ActivityFunction with an EXTRA_TYPE of 1, 2 or 3 and check the
 * favourites, notifications and about screens, plus ActivityYoutubePlayer's hand-off to YouTube.
 * Favourites and notifications are seeded through PreferenceFavourite and PreferenceNotification
 * against the application context before open() builds the screen, so the screen finds them when
 * it is created. open() stores the activity in a shared field that title(), text() and the
 * assertions read, so it must run before them. Rows are looked up by adapter position, which
 * yields only rows that have been laid out; the h1200dp qualifier sets a 1200dp screen height.
 */
package com.lornebex.cgdjsong;

import static com.lornebex.cgdjsong.TestSupport.idle;
import static com.lornebex.cgdjsong.TestSupport.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lornebex.cgdjsong.activities.ActivityDownload;
import com.lornebex.cgdjsong.activities.ActivityFunction;
import com.lornebex.cgdjsong.activities.ActivityYoutubePlayer;
import com.lornebex.cgdjsong.models.ItemNotification;
import com.lornebex.cgdjsong.models.ItemPlayList;
import com.lornebex.cgdjsong.others.PreferenceFavourite;
import com.lornebex.cgdjsong.others.PreferenceNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 9, 10, 11 and 16: the favourites, notifications and about screens, and playing a favourite. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class FunctionScreensTest {
    /**
     * Set by open() and read afterwards by title() and by the assertions; it is null until open()
     * has run.
     */
    private ActivityFunction activity;

    /**
     * setup() takes the activity through create, start and resume, and idle() then runs posted
     * work so the list is laid out before it is returned. The tests use type 1 for favourites, 2
     * for notifications and 3 for about, as their title checks show.
     */
    private RecyclerView open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityFunction.class).putExtra("EXTRA_TYPE", type);
        activity = Robolectric.buildActivity(ActivityFunction.class, intent).setup().get();
        idle();
        return activity.findViewById(R.id.recyclerView);
    }

    /**
     * Takes the toolbar's first child to be its title TextView; the cast fails if another view
     * comes first.
     */
    private String title() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return ((TextView) toolbar.getChildAt(0)).getText().toString();
    }

    /**
     * Sets only the id and the name, which are all that these screens show or pass on.
     */
    private static ItemPlayList song(String id, String name) {
        ItemPlayList song = new ItemPlayList();
        song.setId(id);
        song.setName(name);
        return song;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so asking for
     * such a row throws a NullPointerException here.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void favouritesListsStoredSongsDropsUnfavouritedOnesAndClears() {
        PreferenceFavourite favourites = new PreferenceFavourite();
        // Both favourites are stored before the screen opens. Position 1 then shows the second one
        // added, so the list keeps the order of insertion.
        favourites.addFavorite(RuntimeEnvironment.getApplication(), song("a1B2c3D4e5F", "Mor Gaon Ke Gori"));
        favourites.addFavorite(RuntimeEnvironment.getApplication(), song("g6H7i8J9k0L", "Sua Naach Beat"));
        RecyclerView list = open(1);
        assertEquals("My Favorites", title());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Sua Naach Beat", text(list, 1, R.id.ytTitle));

        // Tapping the favourite button on row 0 removes the first song from the store as well as
        // from the list, which leaves the second id at index 0.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ytFave).performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("g6H7i8J9k0L", favourites.getFavorites(activity).get(0).getId());

        // After the removal, row 0 is the remaining song, and its thumbnail starts the player with
        // that song's id as "video_id".
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ytThumbnail).performClick();
        Intent play = nextStartedActivity();
        assertEquals(ActivityYoutubePlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("g6H7i8J9k0L", play.getStringExtra("video_id"));

        // The clear action empties both the store and the adapter, shows emptyLayout and toasts
        // "Done".
        shadowOf(activity).clickMenuItem(R.id.action_clear);
        idle();
        assertTrue(favourites.getFavorites(activity).isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyLayout).getVisibility());
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullToRefreshStopsTheSpinnerAndKeepsTheList() {
        new PreferenceFavourite().addFavorite(RuntimeEnvironment.getApplication(), song("a1B2c3D4e5F", "Mor Gaon Ke Gori"));
        RecyclerView list = open(1);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeRefreshLayout);
        // The spinner is switched on first, so the later check shows that onRefresh turned it off,
        // not that it never started.
        refresh.setRefreshing(true);
        // The screen's fragment is the layout's refresh listener.
        ((SwipeRefreshLayout.OnRefreshListener) activity.getFragmentManager().findFragmentById(R.id.container)).onRefresh();
        assertTrue(!refresh.isRefreshing());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * Only the id and the title differ between notifications; the id is what removal goes by.
     */
    private static ItemNotification notification(long id, String title) {
        ItemNotification notification = new ItemNotification();
        notification.set_id(id);
        notification.set_title(title);
        notification.set_subtitle("Download Complete");
        notification.set_date("17 Dec 2026, 10:00 AM");
        return notification;
    }

    @Test
    public void notificationsShowNewestFirstOpenDownloadsAndClearOnLongPress() {
        PreferenceNotification notifications = new PreferenceNotification();
        notifications.addNotification(RuntimeEnvironment.getApplication(), notification(1, "Sua Naach Beat"));
        // Id 2 is added last. In the checks below it sits at adapter position 1, yet its top is
        // above that of position 0, so the list shows the newest notification first.
        notifications.addNotification(RuntimeEnvironment.getApplication(), notification(2, "Karma Night"));
        RecyclerView list = open(2);
        assertEquals("My Notification", title());
        View older = list.findViewHolderForAdapterPosition(0).itemView;
        View newest = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Karma Night", ((TextView) newest.findViewById(R.id.notification_title)).getText().toString());
        assertTrue(newest.getTop() < older.getTop());

        // A plain tap on a notification opens ActivityDownload.
        older.performClick();
        assertEquals(ActivityDownload.class.getName(), nextStartedActivity().getComponent().getClassName());

        // A held press offers the dialog, and no tap follows it.
        older.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the looper by a second runs the long-press check that was posted on
        // ACTION_DOWN, so the long press fires before ACTION_UP arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        older.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        // No activity starts, which shows that the release after a long press does not count as a
        // tap.
        assertNull(nextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button removes only the pressed notification: "Removed" is toasted and the
        // one with id 2 remains.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Removed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(2, notifications.getNotifications(activity).get(0).get_id());

        // A long click on the last row offers "Clear All" on the negative button, and that button
        // empties the store and shows emptyLayout.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Clear All", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(notifications.getNotifications(activity).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyLayout).getVisibility());
    }

    @Test
    public void aboutShowsTheAboutText() {
        open(3);
        assertEquals("About Us", title());
        // Takes the container's first child to be the about TextView; the cast fails if the layout
        // puts something else there.
        TextView about = (TextView) ((android.view.ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
        assertEquals(activity.getString(R.string.about_text), about.getText().toString());
    }

    @Test
    public void playingAFavouriteOpensItsVideoInYouTubeOrSaysItIsMissing() {
        // With a "video_id" extra, the player starts ACTION_VIEW on "vnd.youtube:" followed by the
        // id, and then finishes itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityYoutubePlayer.class).putExtra("video_id", "g6H7i8J9k0L");
        ActivityYoutubePlayer player = Robolectric.buildActivity(ActivityYoutubePlayer.class, intent).setup().get();
        Intent youtube = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, youtube.getAction());
        assertEquals("vnd.youtube:g6H7i8J9k0L", youtube.getDataString());
        assertTrue(player.isFinishing());

        // Built without an intent, the player has no "video_id", so it toasts "Video not found.."
        // and finishes.
        player = Robolectric.buildActivity(ActivityYoutubePlayer.class).setup().get();
        assertEquals("Video not found..", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }
}
