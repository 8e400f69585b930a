/*
 * Checks, under Robolectric, that running NotificationScheduler's work against the shadow
 * DownloadManager stores each successful download as one notification in PreferenceNotification.
 * The single test calls onHandleWork several times on the same service and stored preferences, so
 * each assertion depends on the state left by the calls before it.
 */
package com.lornebex.cgdjsong.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lornebex.cgdjsong.models.ItemNotification;
import com.lornebex.cgdjsong.others.PreferenceNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 15: the work that MyApplication enqueues records finished downloads as notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotificationWorkTest {

    /**
     * Adds a request to Robolectric's shadow download queue and forces the status that later
     * queries report for it, so the work sees a finished or running download without any network.
     */
    private long enqueue(DownloadManager downloads, String title, int status) {
        long id = downloads.enqueue(new DownloadManager.Request(Uri.parse("https://media.example.com/" + title)).setTitle(title));
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(status);
        return id;
    }

    @Test
    public void recordsEachNewlyCompletedDownloadOnceAndDoesNotRefillACleared() {
        NotificationScheduler work = Robolectric.buildService(NotificationScheduler.class).create().get();
        DownloadManager downloads = (DownloadManager) work.getSystemService(Context.DOWNLOAD_SERVICE);
        PreferenceNotification stored = new PreferenceNotification();

        // Running the work with an empty queue must store nothing: getNotifications gives null
        // here, not an empty list.
        work.onHandleWork(new Intent());
        assertNull(stored.getNotifications(work));

        long done = enqueue(downloads, "Sua Naach Beat", DownloadManager.STATUS_SUCCESSFUL);
        // A running download is enqueued beside the finished one to show that only
        // STATUS_SUCCESSFUL entries are recorded, so one notification is expected, not two.
        enqueue(downloads, "Karma Night", DownloadManager.STATUS_RUNNING);
        work.onHandleWork(new Intent());
        List<ItemNotification> notifications = stored.getNotifications(work);
        assertEquals(1, notifications.size());
        ItemNotification notification = notifications.get(0);
        assertEquals(done, notification.get_id());
        assertEquals("Sua Naach Beat", notification.get_title());
        assertEquals("Download Complete", notification.get_subtitle());
        assertEquals("download", notification.get_type());
        assertTrue(notification.get_date().length() > 0);

        // A second run over the same finished download must not add a duplicate.
        work.onHandleWork(new Intent());
        assertEquals(1, stored.getNotifications(work).size());

        // After clearing, the earlier download must stay unrecorded, so the work has to tell
        // already-seen ids apart without relying on the cleared list; only the new id should
        // appear.
        stored.clearNotifications(work);
        long later = enqueue(downloads, "Panthi Dhol Remix", DownloadManager.STATUS_SUCCESSFUL);
        work.onHandleWork(new Intent());
        notifications = stored.getNotifications(work);
        assertEquals(1, notifications.size());
        assertEquals(later, notifications.get(0).get_id());
    }
}
