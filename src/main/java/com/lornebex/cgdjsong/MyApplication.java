/*
 * Sets up app-wide services once per process. MultiDex is installed in attachBaseContext. onCreate
 * then configures the ad SDK, crash and analytics collection and the database setting. Last, it
 * starts the notification work: through the job-based scheduler on Android O and later, and as a
 * plain started service before that.
 */
package com.lornebex.cgdjsong;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.lornebex.cgdjsong.service.NotificationScheduler;
import com.lornebex.cgdjsong.service.NotificationService;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Collections;

public class MyApplication extends MultiDexApplication {
    private FirebaseAnalytics analytics;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            // Runs after super.attachBaseContext so the base context is in place. A failure is
            // only printed and startup carries on.
            MultiDex.install(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initAdmob();
        initCrashlytics();
        // From Android O, apps can't freely start background services, so on those versions the
        // work is enqueued through NotificationScheduler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationScheduler.enqueueWork(this, new Intent(this, NotificationScheduler.class));
        } else {
            startService(new Intent(this, NotificationService.class));
        }
    }

    private void initAdmob() {
        RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
        // The test device ids come from a string resource, so ad requests from that device are
        // marked as test requests.
        builder.setTestDeviceIds(Collections.singletonList(getString(R.string.test_device_id)));
        MobileAds.setRequestConfiguration(builder.build());
        MobileAds.initialize(this);
    }

    private void initCrashlytics() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        // Firebase only accepts this setting before the database instance is first used, so it
        // belongs in startup code.
        FirebaseDatabase.getInstance().setPersistenceEnabled(false);
        analytics = FirebaseAnalytics.getInstance(this);
        analytics.setAnalyticsCollectionEnabled(true);
    }
}
