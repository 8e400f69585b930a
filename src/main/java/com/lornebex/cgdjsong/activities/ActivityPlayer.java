/*
 * Besides playing the file, the activity is the playback control that VideoControllerView drives,
 * and each control call is forwarded to the single MediaPlayer made in onCreate. The window is
 * marked secure and full screen before the layout is set. Playback pauses when the surface is
 * destroyed or back is pressed. onDestroy releases the player, after which mediaPlayer is null.
 */
package com.lornebex.cgdjsong.activities;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lornebex.cgdjsong.R;
import com.lornebex.cgdjsong.others.VideoControllerView;

import java.io.IOException;

/**
 * Plays the file named by the "filepath" extra on a SurfaceView. Setup happens in three steps: the
 * data source is set in onCreate, prepareAsync runs once the surface first exists, and playback
 * starts in onPrepared.
 */
public class ActivityPlayer extends AppCompatActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl {

    VideoControllerView controller;
    FrameLayout anchorView;
    String filePath;
    MediaPlayer mediaPlayer;
    SurfaceView surfaceView;
    /**
     * Guards the single call to prepareAsync and is never reset.
     */
    boolean prepareStarted;
    private ProgressDialog progressDialog;

    public void onBackPressed() {
        super.onBackPressed();
        if (mediaPlayer != null && isPlaying()) {
            mediaPlayer.pause();
        }
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_player);

        Bundle b = getIntent().getExtras();
        // With no extras, filePath stays null. onBackPressed is called, setup goes on, and then
        // the path check below catches the null and returns.
        if (b != null) {
            filePath = b.getString("filepath");
        } else {
            Toast.makeText(this, "Unable to load...", Toast.LENGTH_LONG).show();
            onBackPressed();
        }

        surfaceView = findViewById(R.id.surface_view);
        anchorView = findViewById(R.id.videoSurfaceContainer);
        progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        surfaceView.setVisibility(View.VISIBLE);
        surfaceView.getHolder().addCallback(this);
        // The player and controller are made before the path check, so onDestroy finds a player to
        // release even when the screen closes early.
        mediaPlayer = new MediaPlayer();
        controller = new VideoControllerView(this);

        if (filePath == null || filePath.isEmpty()) {
            Toast.makeText(this, "File path not found..", Toast.LENGTH_LONG).show();
            onBackPressed();
            return;
        }
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Uri.parse is given the stored path as it is. Any failure while setting the source
            // shows a toast and closes the screen.
            mediaPlayer.setDataSource(this, Uri.parse(filePath));
            mediaPlayer.setOnPreparedListener(this);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to load...", Toast.LENGTH_LONG).show();
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();
        // A released player can't be used again, and setting the field to null lets the null
        // checks in onBackPressed and surfaceDestroyed skip it.
        mediaPlayer.release();
        mediaPlayer = null;
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Preparing only after the surface is created means the player already has a display to
        // render to when playback starts. A surface created again after the screen returns only
        // gets the display, as the player is prepared once.
        mediaPlayer.setDisplay(surfaceHolder);
        if (!prepareStarted) {
            prepareStarted = true;
            mediaPlayer.prepareAsync();
        }
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Pauses when the surface goes away, so playback does not go on without a display.
        if (mediaPlayer != null && isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void onPrepared(MediaPlayer mediaPlayer) {
        controller.setMediaPlayer(this);
        controller.setAnchorView((FrameLayout) findViewById(R.id.videoSurfaceContainer));
        // Scale the surface to fit the screen while keeping the video's aspect ratio
        float videoProportion = (float) mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        float screenProportion = (float) screenWidth / screenHeight;
        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        // Example: a 1280x720 video has ratio 1.778, and a 1080x1920 screen has 0.5625, so the
        // video is wider and the surface becomes 1080 by 607. A 720x1280 video on a 1920x1080
        // screen takes the else branch and becomes 607 by 1080. With no video track both sizes are
        // 0, the ratio is NaN, the comparison is false and the width becomes 0.
        if (videoProportion > screenProportion) {
            lp.width = screenWidth;
            lp.height = (int) (screenWidth / videoProportion);
        } else {
            lp.width = (int) (videoProportion * screenHeight);
            lp.height = screenHeight;
        }
        surfaceView.setLayoutParams(lp);
        // The loading dialog is dismissed here, when playback is first started, or when the screen
        // closes.
        if (!mediaPlayer.isPlaying()) {
            progressDialog.dismiss();
            mediaPlayer.start();
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Shows the controls on any touch and returns false, so the event is not consumed here.
        controller.show();
        return false;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        mediaPlayer.seekTo(pos);
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public int getBufferPercentage() {
        // Always 0, so the controller is given no buffered amount.
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void toggleFullScreen() {
        // Requests the opposite of the current orientation: landscape goes to portrait and
        // anything else goes to landscape.
        if (isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
