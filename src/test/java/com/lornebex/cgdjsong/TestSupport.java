package com.lornebex.cgdjsong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/** What the tests share: running the main looper, waiting for background work, the database seed. */
final class TestSupport {
    /** External storage, one folder for the whole run, as FileProvider keeps the roots it first finds. */
    static final File STORAGE = new File("target/external-storage").getAbsoluteFile();

    private TestSupport() {
    }

    /** As on a device, the public folders lie inside external storage. */
    static void useStorage() {
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE.toPath());
    }

    /** Runs what is due on the main looper, a frame included, so that changed lists are laid out again. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until background work (filters, AsyncTasks, threads) has handed over its result. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        assertTrue(done.call());
    }

    /** Puts the seed of stubs/database.json back under "database", as the stand-in holds one tree per process. */
    static void resetDatabase() throws IOException {
        try (Reader reader = new FileReader("stubs/database.json")) {
            Map<?, ?> seed = new Gson().fromJson(reader, Map.class);
            FirebaseDatabase.getInstance().getReference("database").setValue(seed.get("database"));
        }
        idle();
    }

    static Integer readInt(String path) {
        final Integer[] value = new Integer[1];
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(Integer.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
