package com.lornebex.cgdjsong.activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.youtube.player.YouTubeIntents;

/**
 * Opens the video named by the "video_id" extra in the YouTube app, then closes itself.
 */
public class ActivityYoutubePlayer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String videoId = getIntent().getStringExtra("video_id");
        if (videoId == null || videoId.isEmpty()) {
            Toast.makeText(this, "Video not found..", Toast.LENGTH_LONG).show();
        } else {
            startActivity(YouTubeIntents.createPlayVideoIntent(this, videoId));
        }
        finish();
    }
}
