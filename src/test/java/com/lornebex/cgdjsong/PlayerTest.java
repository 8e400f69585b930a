/*
 * Robolectric tests for ActivityPlayer, which plays the local file passed in the "filepath" extra
 * on a SurfaceView and shows a control bar when the screen is touched. ShadowMediaPlayer is set up
 * for each data source: addMediaInfo supplies a duration and a preparation delay, and addException
 * makes setting that source throw. The surface callbacks are fired by the tests themselves, and
 * destroying the ActivityController is what frees the player. The checks cover sizing, showing and
 * hiding the controls, pause, fullscreen, and closing on an unreadable file.
 */
package com.lornebex.cgdjsong;

import static com.lornebex.cgdjsong.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornebex.cgdjsong.activities.ActivityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;

/** Job 14: the video player with its control bar. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Test
    public void playsTheFileSizedToTheScreenWithControlsShownOnTouch() {
        // The space is percent-encoded because the string is parsed as a URI to build the data
        // source.
        String file = "file:///sdcard/Download/CGDJSONGApp/Video/Karma%20Night.mp4";
        // The duration is 125000 ms and the preparation delay is 0. 125000 ms is 125 s, which is 2
        // min 5 s, so the control bar later shows "02:05".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(file)),
                new ShadowMediaPlayer.MediaInfo(125000, 0));
        // A 1920x1080 video; Robolectric's player has no setter for the size. As on a device, a call
        // in the wrong state throws.
        final ShadowMediaPlayer[] created = new ShadowMediaPlayer[1];
        // Runs as each MediaPlayer is created. It keeps the shadow for the final END check, and
        // the ASSERT behaviour makes any call made in a wrong state fail the test instead of
        // passing unnoticed.
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> {
            created[0] = shadow;
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
            ReflectionHelpers.setField(shadow, "videoWidth", 1920);
            ReflectionHelpers.setField(shadow, "videoHeight", 1080);
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPlayer.class).putExtra("filepath", file);
        // The controller is kept so that the test can destroy the screen at the end.
        ActivityController<ActivityPlayer> screen = Robolectric.buildActivity(ActivityPlayer.class, intent).setup();
        ActivityPlayer player = screen.get();

        SurfaceView surface = player.findViewById(R.id.surface_view);
        SurfaceHolder holder = surface.getHolder();
        // The test fires surfaceCreated itself on each callback the activity registered; playback
        // only starts once the surface exists.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        idle();
        assertTrue(player.isPlaying());
        int screenWidth = player.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals(screenWidth, surface.getLayoutParams().width);
        // The height keeps the 16:9 ratio at full width; for example, a width of 1080 gives 1080 /
        // 1.7778, which is 607.5 and is cut to 607.
        assertEquals((int) (screenWidth / (1920f / 1080f)), surface.getLayoutParams().height);

        ViewGroup anchor = player.findViewById(R.id.videoSurfaceContainer);
        // The touch adds the control bar as a second child of the container.
        player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle();
        assertEquals(2, anchor.getChildCount());
        assertEquals("02:05", ((TextView) anchor.findViewById(R.id.time)).getText().toString());

        // Pause toggles: the first click stops playback and the second resumes it.
        anchor.findViewById(R.id.pause).performClick();
        assertFalse(player.isPlaying());
        anchor.findViewById(R.id.pause).performClick();
        assertTrue(player.isPlaying());
        // Fullscreen requests landscape orientation.
        anchor.findViewById(R.id.fullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());

        // After four seconds without input, the control bar has removed itself and only the
        // surface remains.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, anchor.getChildCount());

        // Leaving and coming back destroys and creates the surface again; closing frees the player.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(holder);
            callback.surfaceCreated(holder);
        }
        assertFalse(player.isPlaying());
        // Destroying the screen releases the player, which leaves its shadow in the END state.
        screen.destroy();
        assertEquals(ShadowMediaPlayer.State.END, created[0].getState());
    }

    @Test
    public void aFileThatCannotBeReadClosesTheScreenAndItsLoadingDialog() {
        String file = "file:///sdcard/Download/CGDJSONGApp/Video/Missing.mp4";
        // The IOException is thrown when the player is given this file's data source, and the test
        // expects the screen to toast and finish.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(file)), new IOException("unreadable"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPlayer.class).putExtra("filepath", file);
        ActivityController<ActivityPlayer> screen = Robolectric.buildActivity(ActivityPlayer.class, intent).setup();
        assertEquals("Unable to load...", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.get().isFinishing());
        screen.destroy();
        // The latest dialog is the loading dialog; destroying the screen must have dismissed it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
