/*
 * Checks the downloads screen against a content provider registered under the "media" authority
 * that answers like MediaStore's audio table, holding two files of which only one sits in the
 * app's Audio download folder. The test waits for the list to show that single row and checks its
 * name and its size-and-length line. It then checks that a refresh keeps one row, and uses the
 * row's buttons to open, share and delete; delete must remove the provider row and leave the list
 * empty.
 */
package com.lornebex.cgdjsong;

import static com.lornebex.cgdjsong.TestSupport.idle;
import static com.lornebex.cgdjsong.TestSupport.nextStartedActivity;
import static com.lornebex.cgdjsong.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lornebex.cgdjsong.activities.ActivityDownload;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 12: the downloads screen, over the device's media index. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * The only row inside CGDJSONGApp/Audio; the other provider row lives under Music and must not
     * be listed.
     */
    static final String SONG = TestSupport.STORAGE + "/Download/CGDJSONGApp/Audio/Karma Night.mp3";

    /** The device's part: MediaStore's audio index, answering path LIKE and path = selections. */
    public static class MediaStoreProvider extends ContentProvider {
        final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Values in the order of the columns array in query: id, path, name, size in bytes,
            // duration in ms. 3,456,789 bytes and 225,000 ms are expected as 3.456mb | 3:45.
            rows.add(new Object[]{1L, SONG, "Karma Night.mp3", "3456789", "225000"});
            rows.add(new Object[]{2L, "/storage/emulated/0/Music/Other.mp3", "Other.mp3", "1000000", "60000"});
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            String[] columns = {"_id", "_data", "_display_name", "_size", "duration"};
            // Builds only the requested projection, in the caller's order, with each value looked
            // up by its name in columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                String path = (String) row[1];
                // The check is case sensitive, so only a lowercase "like" selects substring
                // matching after the % signs are stripped; any other selection needs the exact
                // path. Only args[0] is compared.
                boolean like = selection.contains("like");
                if (like ? path.contains(args[0].replace("%", "")) : path.equals(args[0])) {
                    MatrixCursor.RowBuilder out = cursor.newRow();
                    for (String column : projection) {
                        out.add(row[java.util.Arrays.asList(columns).indexOf(column)]);
                    }
                }
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            long id = ContentUris.parseId(uri);
            // Deletes by the id at the end of the URI, returning 1 if a row had that id and 0
            // otherwise.
            return rows.removeIf(row -> (Long) row[0] == id) ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void listsTheDownloadedAudioWithSizeAndLengthThenOpensSharesAndDeletes() throws Exception {
        TestSupport.useStorage();
        // Under the "media" authority the screen's MediaStore queries reach this provider.
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ActivityDownload activity = Robolectric.buildActivity(ActivityDownload.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list can fill after setup returns, so the test polls until the adapter is set and
        // one child is laid out.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("Karma Night.mp3", ((TextView) row.findViewById(R.id.row_download_title)).getText().toString());
        assertEquals("3.456mb | 3:45", ((TextView) row.findViewById(R.id.row_download_size)).getText().toString());
        assertEquals(activity.getString(R.string.banner_ad_unit_id), ((AdView) activity.findViewById(R.id.adView)).getAdUnitId());
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh_layout);
        refresh.setRefreshing(true);
        // A refresh has to stop the spinner and reload the same single row.
        activity.onRefresh();
        assertFalse(refresh.isRefreshing());
        assertEquals(1, list.getAdapter().getItemCount());

        row.performClick();
        Intent open = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        Uri song = Uri.parse("content://com.lornebex.cgdjsong.provider/downloads/Audio/Karma%20Night.mp3");
        assertEquals(song, open.getData());
        assertEquals("audio/*", open.getType());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        row.findViewById(R.id.row_download_share).performClick();
        // Sharing goes through a chooser, and the ACTION_SEND intent travels inside it as
        // EXTRA_INTENT.
        Intent share = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(song, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        row.findViewById(R.id.row_download_del).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work started by confirming before the toast and the list are read.
        idle();
        assertEquals("Audio Deleted", ShadowToast.getTextOfLatestToast());
        // Only id 1 is removed; the Music row stays.
        assertEquals(1, media.rows.size());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_empty).getVisibility());
    }
}
