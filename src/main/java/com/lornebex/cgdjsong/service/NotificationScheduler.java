package com.lornebex.cgdjsong.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

/**
 * Runs the notification work of NotificationService as a job, the way Android O and later allow
 * an app to start background work.
 */
public class NotificationScheduler extends JobIntentService {

    private static final int JOB_ID = 1001;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, NotificationScheduler.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        NotificationService.recordCompletedDownloads(this);
    }
}
