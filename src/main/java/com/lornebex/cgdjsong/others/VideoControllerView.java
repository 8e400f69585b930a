/*
 * Draws a playback control bar over an anchor view and keeps it in step with a host player that it
 * reaches only through MediaPlayerControl. setMediaPlayer must be called before any button or seek
 * callback runs, since those call the player without a null check; show() without an anchor does
 * nothing. show() adds the bar to the anchor once, refreshes the buttons, restarts a progress loop
 * on the main-thread handler and restarts a hide timer, while hide() removes the bar and stops the
 * loop. The dragging flag, set while the seek bar is touched, keeps both the timer and the loop
 * from overwriting what the user is choosing.
 */
package com.lornebex.cgdjsong.others;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornebex.cgdjsong.R;

import java.util.Locale;

/**
 * The player's control bar: play/pause, a seek bar with the current and total time, and a full
 * screen button. show() places it at the bottom of the anchor view for a few seconds.
 */
public class VideoControllerView extends FrameLayout {

    /**
     * Milliseconds the bar stays up after the latest show(); each show() starts this count again.
     */
    private static final int SHOW_TIMEOUT = 3000;

    /**
     * Bound to the main looper, so both runnables touch the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayerControl player;
    private ViewGroup anchor;
    private ImageButton pauseButton;
    private Button fullScreenButton;
    private SeekBar progressBar;
    private TextView currentTimeView;
    private TextView endTimeView;
    private boolean showing;
    private boolean dragging;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Keeps the seek bar and times in step with playback while the bar is shown.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            int position = setProgress();
            // Reschedules only while the bar is shown, no drag is under way and the player is
            // playing; once any of these fails the loop stops, and the next show() starts it
            // again.
            if (showing && !dragging && player.isPlaying()) {
                // Waits until the next whole second of playback so the clock ticks on the second:
                // at position 12,340 ms it runs again after 660 ms.
                handler.postDelayed(this, 1000 - (position % 1000));
            }
        }
    };

    public VideoControllerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.media_controller, this);
        pauseButton = findViewById(R.id.pause);
        fullScreenButton = findViewById(R.id.fullscreen);
        progressBar = findViewById(R.id.mediacontroller_progress);
        currentTimeView = findViewById(R.id.time_current);
        endTimeView = findViewById(R.id.time);
        // The seek bar works in thousandths of the duration, not in milliseconds; setProgress and
        // onProgressChanged convert with this same 1000.
        progressBar.setMax(1000);

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                // Calling show() again swaps the play/pause icon to the new state and restarts the
                // hide timer.
                show();
            }
        });

        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.toggleFullScreen();
                show();
            }
        });

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;
                // Stops the bar from hiding in the middle of a drag; onStopTrackingTouch calls
                // show(), which starts the timer again.
                handler.removeCallbacks(hideRunnable);
            }

            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                if (fromUser) {
                    // Widened to long before multiplying, because duration times 1000 passes int
                    // range past about 35 minutes: 3,600,000 ms at value 999 gives 3,596,400 ms.
                    int position = (int) ((long) player.getDuration() * value / 1000);
                    player.seekTo(position);
                    // Only moves made by the user seek; progress set by setProgress arrives with
                    // fromUser false and is ignored here.
                    currentTimeView.setText(stringForTime(position));
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                show();
            }
        });
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
    }

    public void setAnchorView(ViewGroup view) {
        anchor = view;
    }

    /**
     * Shows the bar at the bottom of the anchor and hides it again after SHOW_TIMEOUT. Before the
     * player has handed over its anchor there is nothing to show.
     */
    public void show() {
        if (anchor == null) {
            return;
        }
        if (!showing) {
            // Full width, its own height, pinned to the bottom; the showing flag makes later
            // show() calls skip adding it a second time.
            anchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            showing = true;
        }
        pauseButton.setEnabled(player.canPause());
        pauseButton.setImageResource(player.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        fullScreenButton.setText(player.isLandscape() ? R.string.exit_full_screen : R.string.full_screen);
        // Removing before posting keeps at most one progress loop queued, however often show()
        // runs.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, SHOW_TIMEOUT);
    }

    public void hide() {
        if (showing) {
            anchor.removeView(this);
            handler.removeCallbacks(progressRunnable);
            showing = false;
        }
    }

    private int setProgress() {
        // While dragging, the bar and time show the user's choice and are left alone; the 0
        // returned is harmless because the loop does not reschedule during a drag.
        if (dragging) {
            return 0;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        // A duration of zero or less leaves the bar where it is rather than dividing by zero, but
        // the times are still written.
        if (duration > 0) {
            // For example, 90,000 ms of 360,000 ms gives 250.
            progressBar.setProgress((int) (1000L * position / duration));
        }
        // The buffer percentage, 0 to 100, is scaled by 10 into the same 0 to 1000 range.
        progressBar.setSecondaryProgress(player.getBufferPercentage() * 10);
        currentTimeView.setText(stringForTime(position));
        endTimeView.setText(stringForTime(duration));
        return position;
    }

    private static String stringForTime(int millis) {
        // Whole seconds, rounded down: 3,725,000 ms gives 3725 s, shown as 1:02:05, and 225,000 ms
        // gives 03:45.
        int seconds = millis / 1000;
        if (seconds >= 3600) {
            // Locale.US keeps the digits ASCII whatever the device language is.
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * What the control bar needs from the player that hosts it.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isLandscape();

        void toggleFullScreen();
    }
}
