package com.lornebex.cgdjsong.service;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.lornebex.cgdjsong.models.ItemNotification;
import com.lornebex.cgdjsong.others.PreferenceNotification;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records each newly completed download as a stored notification. Before Android O the app starts
 * this service directly; it does the work on its own thread and stops itself when done. From O on,
 * NotificationScheduler runs the same work.
 */
public class NotificationService extends IntentService {

    public NotificationService() {
        super("NotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        recordCompletedDownloads(this);
    }

    /**
     * Only downloads with an id above the highest one recorded so far are added, so entries the
     * user cleared are not added again.
     */
    static void recordCompletedDownloads(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        long lastRecorded = preferences.getLong("PREF_LAST_NOTIFIED_ID", -1);
        long highest = lastRecorded;
        PreferenceNotification notifications = new PreferenceNotification();
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = downloadManager.query(new DownloadManager.Query());
        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (status == DownloadManager.STATUS_SUCCESSFUL && id > lastRecorded) {
                ItemNotification notification = new ItemNotification();
                notification.set_id(id);
                notification.set_title(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE)));
                notification.set_subtitle("Download Complete");
                notification.set_type("download");
                notification.set_date(new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date()));
                notifications.addNotification(context, notification);
                highest = Math.max(highest, id);
            }
        }
        cursor.close();
        preferences.edit().putLong("PREF_LAST_NOTIFIED_ID", highest).commit();
    }
}
