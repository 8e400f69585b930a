/*
 * Checks, under Robolectric, what the application's onCreate leaves set up: the ad SDK's test
 * device list, Crashlytics and Analytics collection switched on, database disk persistence left
 * off, and exactly one pending job, run by NotificationScheduler. The application is started again
 * by hand after a JobIntentService cache is cleared, so the job is scheduled with this test's own
 * application.
 */
package com.lornebex.cgdjsong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import androidx.core.app.JobIntentService;

import com.lornebex.cgdjsong.service.NotificationScheduler;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Job 1: what MyApplication.onCreate sets up before any screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startSetsUpAdsFirebaseAndTheNotificationWork() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // JobIntentService keeps, in a static, the scheduler of the first application it met, and
        // every test has an application of its own: start this one again with that cache empty.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();
        // Robolectric already ran onCreate when it created the application; the effects checked
        // below come from this second call.
        app.onCreate();

        assertEquals(Collections.singletonList("C9FA8C09B51C61424761748A33F93C0C"),
                MobileAds.getRequestConfiguration().getTestDeviceIds());
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());
        assertTrue(FirebaseAnalytics.getInstance(app).isAnalyticsCollectionEnabled());
        assertFalse(FirebaseDatabase.getInstance().isPersistenceEnabled());

        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        // Exactly one pending job means the notification work was enqueued once.
        assertEquals(1, jobs.size());
        assertEquals(NotificationScheduler.class.getName(), jobs.get(0).getService().getClassName());
    }
}
