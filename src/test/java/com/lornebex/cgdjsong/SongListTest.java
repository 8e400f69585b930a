/*
 * Robolectric tests for ActivityMain's song list, which is fed from the database that TestSupport
 * seeds from stubs/database.json. The setup resets that seed and builds a new activity before each
 * test, so every test starts from the same counts. Rows are taken by adapter position, and the
 * like, share and download counts are read back from paths of the form "database/<key>/<field>".
 * In the unfiltered list the keys 0 to 3 match the row positions.
 */
package com.lornebex.cgdjsong;

import static com.lornebex.cgdjsong.TestSupport.idle;
import static com.lornebex.cgdjsong.TestSupport.nextStartedActivity;
import static com.lornebex.cgdjsong.TestSupport.readInt;
import static com.lornebex.cgdjsong.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.lornebex.cgdjsong.activities.ActivityMain;
import com.lornebex.cgdjsong.activities.ActivityYoutubePlayer;
import com.lornebex.cgdjsong.dialogs.Dialog_Downloader;
import com.lornebex.cgdjsong.others.PreferenceFavourite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 to 8: the launcher's song list and what each row offers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class SongListTest {
    /**
     * Rebuilt before each test by startLauncher().
     */
    private ActivityMain activity;
    private RecyclerView list;

    @Before
    public void startLauncher() throws Exception {
        // The seed is restored before the activity is built, so the list loads fresh counts rather
        // than those a previous test changed.
        TestSupport.resetDatabase();
        activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        list = activity.findViewById(R.id.recyclerView);
    }

    /**
     * Returns the laid-out row at this position; a row that is not laid out gives a null holder
     * and a NullPointerException.
     */
    private View row(int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSongsOfTheDatabaseInKeyOrderWithTheirCounts() {
        // There are four seeded songs. The details line joins the genre, date and length with " |
        // ".
        assertEquals(4, list.getAdapter().getItemCount());
        View first = row(0);
        assertEquals("Mor Gaon Ke Gori", text(first, R.id.nameTextView));
        assertEquals("Folk remix | 15-08-2026 | 3:45", text(first, R.id.detailsTextView));
        assertEquals("12", text(first, R.id.likeCountTextView));
        assertEquals("5", text(first, R.id.shareCountTextView));
        assertEquals("30", text(first, R.id.downCountTextView));
        assertEquals("Sua Naach Beat", text(row(1), R.id.nameTextView));
    }

    @Test
    public void searchMatchesNameOrDetailsIgnoringCaseAndAnEmptyQueryShowsAll() throws Exception {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        final SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();

        // "remix" is in the name of song 2 and in the details of song 0.
        search.setQuery("REMIX", false);
        // Filtering finishes off the main thread, so waitFor keeps running the looper until the
        // adapter shows the two matches.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Mor Gaon Ke Gori", text(row(0), R.id.nameTextView));
        assertEquals("Panthi Dhol Remix", text(row(1), R.id.nameTextView));

        // Row 1 of the search is the song under key 2: liking, unliking and two shares count on it.
        for (int button : new int[]{R.id.likeButton, R.id.likeButton, R.id.shareButton, R.id.shareButton}) {
            row(1).findViewById(button).performClick();
            idle();
        }
        // A like followed by an unlike returns the count to 0, and two shares from 0 give 2. The
        // row's text updates along with the database.
        assertEquals(Integer.valueOf(0), readInt("database/2/song_like_count"));
        assertEquals(Integer.valueOf(2), readInt("database/2/song_share_count"));
        assertEquals("2", text(row(1), R.id.shareCountTextView));

        // An empty query brings back all four songs.
        search.setQuery("", false);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void likeStoresTheFavouriteAndUnlikeRemovesItWithTheCountWritten() {
        PreferenceFavourite favourites = new PreferenceFavourite();
        // A like stores the song as a favourite and raises the seed count of 12 to 13; a second
        // click removes the favourite and writes 12 again.
        row(0).findViewById(R.id.likeButton).performClick();
        idle();
        assertEquals("a1B2c3D4e5F", favourites.getFavorites(activity).get(0).getId());
        assertEquals(Integer.valueOf(13), readInt("database/0/song_like_count"));
        assertEquals("13", text(row(0), R.id.likeCountTextView));

        row(0).findViewById(R.id.likeButton).performClick();
        idle();
        assertTrue(favourites.getFavorites(activity).isEmpty());
        assertEquals(Integer.valueOf(12), readInt("database/0/song_like_count"));
    }

    @Test
    public void shareOpensAChooserWithTheSongAsTextAndCountsIt() {
        // Share wraps a text/plain intent, whose text starts with the song's name and then its
        // details, in ACTION_CHOOSER. Key 1's share count goes up by one, to 3.
        row(1).findViewById(R.id.shareButton).performClick();
        idle();
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Sua Naach Beat\nFestival dance mix"));
        assertEquals(Integer.valueOf(3), readInt("database/1/song_share_count"));
    }

    @Test
    public void downloadOpensTheDownloaderForTheMp3AndCountsIt() {
        // Download starts Dialog_Downloader with the song's name, its mp3 URL and the type "MP3".
        // Key 2's download count goes up to 4, and a toast says the download has started.
        row(2).findViewById(R.id.downloadButton).performClick();
        idle();
        Intent download = nextStartedActivity();
        assertEquals(Dialog_Downloader.class.getName(), download.getComponent().getClassName());
        assertEquals("Panthi Dhol Remix", download.getStringExtra("TNAME"));
        assertEquals("https://media.example.com/cgdj/m1N2o3P4q5R.mp3", download.getStringExtra("URL"));
        assertEquals("MP3", download.getStringExtra("TYPE"));
        assertEquals(Integer.valueOf(4), readInt("database/2/song_down_count"));
        assertEquals("Song Downloading Start", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the menu of row 0 and clicks the entry at the given position. The popup's content is
     * either the ListView itself or a container whose first child is the ListView, so both shapes
     * are handled.
     */
    private void chooseFromRowMenu(int item) {
        row(0).findViewById(R.id.menuButton).performClick();
        idle();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        ListView items = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
        items.performItemClick(null, item, 0);
        idle();
    }

    @Test
    public void rowMenuPlaysOnYouTubeOrCopiesTheLink() {
        // Entry 0 opens ACTION_VIEW on "vnd.youtube:" followed by the full watch URL. Entry 1 puts
        // that URL on the clipboard and toasts "Link Copied".
        chooseFromRowMenu(0);
        Intent youtube = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, youtube.getAction());
        assertEquals("vnd.youtube:https://www.youtube.com/watch?v=a1B2c3D4e5F", youtube.getDataString());

        chooseFromRowMenu(1);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://www.youtube.com/watch?v=a1B2c3D4e5F", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAThumbnailOpensTheSongsVideo() {
        // The thumbnail of row 3 starts the player with that song's id. The null check afterwards
        // shows that only this one activity was started.
        row(3).findViewById(R.id.thumbnailImageView).performClick();
        Intent play = nextStartedActivity();
        assertEquals(ActivityYoutubePlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("s6T7u8V9w0X", play.getStringExtra("video_id"));
        assertNull(nextStartedActivity());
    }
}
