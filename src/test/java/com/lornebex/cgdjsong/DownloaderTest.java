/*
 * Drives the downloader screen from start to finish against a DownloadManager shadow that plays
 * the system download service. Each test starts the screen with a URL, a title and a type, and
 * finds the enqueued request through the id the screen saves under "PREF_DOWNLOAD_ID". It waits
 * for the screen's progress loop by polling the percent text, then sends the completion broadcast
 * with a chosen status and reason and checks layouts, toasts and started activities. The shadow's
 * static status and reasons are reset before every test, so one test's settings do not reach the
 * next.
 */
package com.lornebex.cgdjsong;

import static com.lornebex.cgdjsong.TestSupport.idle;
import static com.lornebex.cgdjsong.TestSupport.nextStartedActivity;
import static com.lornebex.cgdjsong.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.lornebex.cgdjsong.activities.ActivityPlayer;
import com.lornebex.cgdjsong.dialogs.Dialog_Downloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

/** Job 13: the downloader dialog, driven through DownloadManager as the download service would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloaderTest.DownloadService.class)
public class DownloaderTest {
    /**
     * Exactly 5,767,168 bytes, which the screen is expected to show as 5.512mb; a quarter is a
     * whole 1,441,792 bytes, so four looks bring the bytes so far exactly to SIZE.
     */
    static final long SIZE = 5767168;

    /**
     * The download service's part: a download runs from the start and gets a quarter further each
     * time it is looked at, each look takes a millisecond, and every column of a row reads back as on
     * a device (Robolectric's own cursor gives 0 for getInt of a size or a reason).
     */
    @Implements(DownloadManager.class)
    public static class DownloadService extends ShadowDownloadManager {
        /**
         * Reason per download id, filled by finish(); an id with no entry puts null in the reason
         * column.
         */
        static final Map<Long, Integer> reasons = new HashMap<>();
        /**
         * Status every new request starts in; tests set FAILED or PENDING to get a download that
         * never advances.
         */
        static int startStatus;

        @Implementation
        protected long enqueue(DownloadManager.Request request) {
            ShadowRequest row = shadowOf(request);
            // Every request reports the same total, so the size text the tests check does not
            // depend on the URL.
            row.setTotalSize(SIZE);
            row.setStatus(startStatus);
            return super.enqueue(request);
        }

        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            LockSupport.parkNanos(1000000);
            Cursor rows = super.query(query);
            MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
                    DownloadManager.COLUMN_REASON, DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR});
            while (rows.moveToNext()) {
                // Looks up the live request by the row's id, so status changes made by finish()
                // show up on the next look.
                ShadowRequest row = shadowOf(getRequest(rows.getLong(rows.getColumnIndex(DownloadManager.COLUMN_ID))));
                // Only a running download advances; other statuses are reported as they stand.
                // From 0 it goes 1,441,792, 2,883,584, 4,325,376, then 5,767,168, where the status
                // turns SUCCESSFUL.
                if (row.getStatus() == DownloadManager.STATUS_RUNNING) {
                    row.setBytesSoFar(row.getBytesSoFar() + SIZE / 4);
                    row.setStatus(row.getBytesSoFar() == SIZE ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_RUNNING);
                }
                // Values in the same order as the column names above.
                cursor.addRow(new Object[]{row.getId(), row.getStatus(), reasons.get(row.getId()), row.getTotalSize(), row.getBytesSoFar()});
            }
            return cursor;
        }
    }

    private ActivityController<Dialog_Downloader> screen;
    private Dialog_Downloader dialog;

    @Before
    public void grantStorage() {
        DownloadService.reasons.clear();
        // Starting RUNNING lets the progress loop reach 100% without help.
        DownloadService.startStatus = DownloadManager.STATUS_RUNNING;
        TestSupport.useStorage();
        // Granted here so that most tests go straight to the download; the permission test denies
        // them again before it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private void start(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Dialog_Downloader.class)
                .putExtra("URL", "https://media.example.com/cgdj/song.mp3")
                .putExtra("TNAME", "Karma Night")
                .putExtra("TYPE", type);
        // setup() takes the screen through create, start and resume, so when network and storage
        // allow, the download has been requested before start returns.
        screen = Robolectric.buildActivity(Dialog_Downloader.class, intent).setup();
        dialog = screen.get();
    }

    private DownloadManager downloads() {
        return (DownloadManager) dialog.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private ShadowDownloadManager.ShadowRequest request() {
        // -1 when the screen saved no id.
        long id = PreferenceManager.getDefaultSharedPreferences(dialog).getLong("PREF_DOWNLOAD_ID", -1);
        return shadowOf(shadowOf(downloads()).getRequest(id));
    }

    /** Waits until the dialog's progress loop has shown the whole download and ended. */
    private void downloaded() throws Exception {
        // 100% appears only after the fourth look has brought the bytes so far up to SIZE.
        waitFor(() -> text(R.id.download_percent).equals("100%"));
    }

    /** Sets the download's status and sends the broadcast DownloadManager sends when it ends. */
    private void finish(int status, Integer reason) {
        // The reason is stored before the status changes, so the query the broadcast triggers
        // reads both together.
        DownloadService.reasons.put(request().getId(), reason);
        request().setStatus(status);
        dialog.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Runs the receiver and any UI work it posts before the caller asserts.
        idle();
    }

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void playNotificationSound() {
        // Registers the default notification sound as 500 ms long with no preparation delay, so a
        // MediaPlayer given that URI under Robolectric can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @Test
    public void downloadsTheMp3WithLiveProgressThenPlaysIt() throws Exception {
        start("MP3");
        assertEquals(1, shadowOf(downloads()).getRequestCount());
        assertEquals("Karma Night", request().getTitle());
        File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Compared as File objects so the path form does not matter: the public Downloads folder,
        // then CGDJSONGApp/Audio, then the title with .mp3 for type MP3.
        assertEquals(new File(downloadsDir, "CGDJSONGApp/Audio/Karma Night.mp3"), new File(request().getDestination().getPath()));

        downloaded();
        assertEquals("5.512mb/5.512mb", text(R.id.download_size));
        assertEquals("Karma Night", text(R.id.download_title));

        playNotificationSound();
        finish(DownloadManager.STATUS_SUCCESSFUL, null);
        assertTrue(shown(R.id.download_completed_layout));
        assertEquals("Download Complete", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.button_play).performClick();
        Intent play = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The play intent carries a content URI from the app's file provider, with the space
        // encoded, and not the raw file path.
        assertEquals("content://com.lornebex.cgdjsong.provider/downloads/Audio/Karma%20Night.mp3", play.getDataString());
        assertEquals("audio/*", play.getType());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void playOfAnMp4OpensTheAppsPlayerOnTheSavedFile() throws Exception {
        start("MP4");
        downloaded();
        playNotificationSound();
        finish(DownloadManager.STATUS_SUCCESSFUL, null);
        dialog.findViewById(R.id.button_play).performClick();
        Intent play = nextStartedActivity();
        assertEquals(ActivityPlayer.class.getName(), play.getComponent().getClassName());
        // MP4 goes to the app's own ActivityPlayer with the saved file's path in the "filepath"
        // extra; parsing it as a URI and comparing files matches both a plain path and a file URI.
        assertEquals(new File(request().getDestination().getPath()), new File(Uri.parse(play.getStringExtra("filepath")).getPath()));
    }

    @Test
    public void withoutANetworkNothingIsRequested() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen must toast and enqueue nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start("MP3");
        assertEquals(0, shadowOf(downloads()).getRequestCount());
        assertEquals("Network Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void asksForStorageAndDownloadsOnlyOnceItIsGranted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        start("MP3");
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(dialog).getLastRequestedPermission().requestedPermissions[0]);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        // A denial only toasts; the later grant for the same request is what enqueues the
        // download.
        dialog.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("No Storage Read/write Permission", ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(downloads()).getRequestCount());

        dialog.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shadowOf(downloads()).getRequestCount());
        downloaded();
    }

    @Test
    public void showsTheErrorLayoutWithTheStatusAndReasonThenGoesBack() throws Exception {
        start("MP3");
        downloaded();
        finish(DownloadManager.STATUS_FAILED, DownloadManager.ERROR_INSUFFICIENT_SPACE);
        // A failure toast joins the status name and the reason name with ": ".
        assertEquals("FAILED: ERROR_INSUFFICIENT_SPACE", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(R.id.download_error_layout));
        assertTrue(!shown(R.id.download_progess_layout) && !shown(R.id.download_completed_layout));

        // The receiver keeps handling later broadcasts after the error layout is up; PENDING
        // carries no reason, so only the status name is toasted.
        finish(DownloadManager.STATUS_PAUSED, DownloadManager.PAUSED_WAITING_FOR_NETWORK);
        assertEquals("PAUSED: PAUSED_WAITING_FOR_NETWORK", ShadowToast.getTextOfLatestToast());
        finish(DownloadManager.STATUS_PENDING, null);
        assertEquals("PENDING", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(R.id.download_error_layout));

        dialog.findViewById(R.id.button_back).performClick();
        assertTrue(dialog.isFinishing());
    }

    /** Does what should end the dialog's progress loop, then waits until it has ended, and not by an exception. */
    private void endsTheLoop(Runnable action) throws Exception {
        // Reads the screen's private progress thread by reflection.
        Thread loop = ReflectionHelpers.getField(dialog, "progressThread");
        final Throwable[] thrown = new Throwable[1];
        // A thread that died by an exception would also be not alive; recording the exception
        // tells that apart from a normal end.
        loop.setUncaughtExceptionHandler((thread, error) -> thrown[0] = error);
        action.run();
        // Waits at most 5 s; a loop still running then fails the assertion.
        loop.join(5000);
        assertTrue(!loop.isAlive() && thrown[0] == null);
    }

    @Test
    public void progressEndsWhenTheDownloadFailsIsRemovedOrTheScreenCloses() throws Exception {
        // FAILED from the first look: the loop has to end with nothing done.
        DownloadService.startStatus = DownloadManager.STATUS_FAILED;
        start("MP3");
        endsTheLoop(() -> { });

        // PENDING never advances, so only the removal or the destroy can end these loops.
        DownloadService.startStatus = DownloadManager.STATUS_PENDING;
        start("MP3");
        endsTheLoop(() -> downloads().remove(request().getId()));
        start("MP3");
        endsTheLoop(screen::destroy);
    }

    @Test
    public void cancelRemovesTheDownloadAndCloses() throws Exception {
        start("MP3");
        downloaded();
        // An unrelated second download checks that cancel removes only the screen's own request.
        long other = downloads().enqueue(new DownloadManager.Request(Uri.parse("https://media.example.com/cgdj/other.mp3")));
        dialog.findViewById(R.id.btton_cancel).performClick();
        assertEquals(1, shadowOf(downloads()).getRequestCount());
        assertTrue(shadowOf(downloads()).getRequest(other) != null);
        assertTrue(dialog.isFinishing());
        // Cancel must start no other screen.
        assertNull(nextStartedActivity());
    }
}
