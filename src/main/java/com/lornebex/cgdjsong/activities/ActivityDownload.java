/*
 * Lists downloaded media files, found through the MediaStore, in a one-column list with
 * pull-to-refresh and a banner ad. onCreate picks the download folder, asks the media scanner to
 * index it and then starts MediaAsyncTask. The task's background step fills mediaItems with one
 * ItemMedia per matching row, and its post step wraps that list in an AdapterDownload. The media
 * type is fixed to audio in onCreate, so of the three loaders only loadAudio runs from the code
 * here. Pulling to refresh redraws the current list without querying again.
 */
package com.lornebex.cgdjsong.activities;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lornebex.cgdjsong.R;
import com.lornebex.cgdjsong.adapters.AdapterDownload;
import com.lornebex.cgdjsong.models.ItemMedia;
import com.lornebex.cgdjsong.others.EmptyRecyclerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ActivityDownload extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout swipeRefresh;
    File downloadDir;
    /**
     * Passed as the task's only parameter, which the task compares case-insensitively with video,
     * audio and images.
     */
    String mediaType = "";
    private Toolbar toolbar;
    private EmptyRecyclerView recyclerView;
    private AdapterDownload adapter;
    private AdView adView;
    private AdRequest adRequest;
    /**
     * Used only by loadImages; the audio and video loaders declare their own local cursor.
     */
    private Cursor cursor;
    /**
     * Replaced with a fresh list at the start of each background load and then handed to the
     * adapter by reference. The adapter therefore shows exactly the rows the last load added.
     */
    private List<ItemMedia> mediaItems = new ArrayList<>();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_download);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setTitle("My Downloads");

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayout emptyView = findViewById(R.id.list_empty);
        recyclerView.setEmptyView(emptyView);

        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(
                R.color.material_blue_200,
                R.color.material_blue_400,
                R.color.material_blue_600,
                android.R.color.holo_blue_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_blue_dark);

        // Only the audio folder is chosen here, so the task below always runs loadAudio.
        mediaType = "audio";
        // From Android Q the folder sits under the public Downloads directory; on older versions
        // it sits at the root of external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            downloadDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/CGDJSONGApp/Audio");
        } else if (Environment.getExternalStorageState() != null) {
            downloadDir = new File(Environment.getExternalStorageDirectory() + "/CGDJSONGApp/Audio");
        } else if (Environment.getExternalStorageState() == null) {
            downloadDir = new File(Environment.getDataDirectory() + "/CGDJSONGApp/Audio");
        }
        // The scan runs asynchronously and the task started next does not wait for it, so the
        // query sees whatever the MediaStore already holds.
        scanDownloadFolder();
        new MediaAsyncTask().execute(mediaType);

        adView = findViewById(R.id.adView);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice("C9679736E4C1F89C7925CCBEF1DF0D4E");
        adRequest = adRequestBuilder.build();
        adView.loadAd(adRequest);
    }

    private void scanDownloadFolder() {
        // KitKat and older get a MediaScannerConnection scan of the folder path with a logging
        // callback. Newer versions get the scan-file broadcast with the folder's file URI.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(this, new String[]{downloadDir.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("ActivityDownload", "Scanned " + path);
                }
            });
        } else {
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(downloadDir)));
        }
    }

    /**
     * The size label that all three loaders show: whole megabytes and thousandths, both 1000-based.
     */
    private static String sizeText(long bytes) {
        // Example: 3,456,789 bytes is 3456 thousands, so 3 megabytes and 456 thousandths, shown as
        // 3.456mb. The %03d format keeps 45 thousandths as .045 rather than .45.
        long megabytes = (bytes / 1000) / 1000;
        long thousandths = (bytes / 1000) % 1000;
        return Long.toString(megabytes) + "." + String.format(Locale.US, "%03d", thousandths) + "mb";
    }

    /**
     * Reads every image row whose path contains CGDJSONGApp/Image. Unlike the audio and video
     * loaders it walks the cursor with moveToNext, and its label holds the size only, with no
     * duration.
     */
    private void loadImages(String filterType) {
        try {
            String[] projection = new String[]{"_id", "_data", "_display_name", "_size"};
            // The LIKE pattern matches any stored path that contains this text, wherever it sits
            // in the path.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data like ? ", new String[]{"%CGDJSONGApp/Image%"}, null);
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    int columndata = cursor.getColumnIndexOrThrow("_data");
                    String path1 = cursor.getString(columndata);
                    // Takes the text after the last slash, so /x/CGDJSONGApp/Image/a.jpg gives
                    // a.jpg. A path without a slash is kept whole, since lastIndexOf returns -1.
                    String fileName = path1.substring(path1.lastIndexOf("/") + 1, path1.length());

                    int columnSize = cursor.getColumnIndexOrThrow("_size");
                    String filesize = sizeText(cursor.getLong(columnSize));

                    ItemMedia obj = new ItemMedia();
                    obj.setFilePath(path1);
                    obj.setFileName(fileName);
                    obj.setFileType(filterType);
                    obj.setFileSize(filesize);
                    mediaItems.add(obj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every audio row whose path contains CGDJSONGApp/Audio into mediaItems. Size and
     * duration are read as numbers, so a null value shows as 0 and a size above 2 GB stays whole.
     */
    private void loadAudio(String filterType) {
        try {
            String[] projection = new String[]{"_id", "_data", "_display_name", "_size", "duration"};
            // A null result makes getCount throw, and the catch below then leaves mediaItems as it
            // was.
            Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "_data like ? ", new String[]{"%CGDJSONGApp/Audio%"}, null);
            int countAudioS = cursor.getCount();
            Log.d("No of audio", "" + countAudioS);

            // Every read is preceded by moveToPosition(a), so each value comes from row a whatever
            // order the reads run in.
            for (int a = 0; a < countAudioS; a++) {
                ItemMedia song = new ItemMedia();
                int columnname = cursor.getColumnIndexOrThrow("_display_name");
                cursor.moveToPosition(a);
                // The name comes from the display-name column here, not from the path as in
                // loadImages.
                String fileName = cursor.getString(columnname);
                song.setFileName(fileName);

                int columndata = cursor.getColumnIndexOrThrow("_data");
                cursor.moveToPosition(a);
                String path1 = cursor.getString(columndata);

                int columnsize = cursor.getColumnIndexOrThrow("_size");
                cursor.moveToPosition(a);
                String filesize = sizeText(cursor.getLong(columnsize));

                int duration = cursor.getColumnIndexOrThrow("duration");
                cursor.moveToPosition(a);
                int millis = cursor.getInt(duration);

                // Example: 185000 ms is 185 s, giving 3 minutes and 5 seconds, shown as 3:05.
                // Minutes are not capped, so 3725000 ms shows as 62:05.
                int seconds = (millis / 1000) % 60;
                int minutes = (millis / 1000) / 60;
                String sec = String.format(Locale.US, "%02d", seconds);
                String min = Integer.toString(minutes);

                String dur = min + ":" + sec;

                song.setFilePath(path1);
                song.setFileType(filterType);
                // The size field carries both values, for example 3.456mb | 3:05.
                song.setFileSize(filesize + " | " + dur);
                mediaItems.add(song);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as loadAudio, run against the video table and the CGDJSONGApp/Video folder,
     * producing the same size and duration label.
     */
    private void loadVideos(String filterType) {
        try {
            String[] projection = new String[]{"_id", "_data", "_display_name", "_size", "duration"};
            Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "_data like ? ", new String[]{"%CGDJSONGApp/Video%"}, null);
            int countVideoS = cursor.getCount();
            Log.d("No of video", "" + countVideoS);

            for (int n = 0; n < countVideoS; n++) {
                ItemMedia video = new ItemMedia();
                int col_Name = cursor.getColumnIndexOrThrow("_display_name");
                cursor.moveToPosition(n);
                String fileName = cursor.getString(col_Name);
                video.setFileName(fileName);

                int columndata = cursor.getColumnIndexOrThrow("_data");
                cursor.moveToPosition(n);
                String path1 = cursor.getString(columndata);

                int columnsize = cursor.getColumnIndexOrThrow("_size");
                cursor.moveToPosition(n);
                String filesize = sizeText(cursor.getLong(columnsize));

                int duration = cursor.getColumnIndexOrThrow("duration");
                cursor.moveToPosition(n);
                int millis = cursor.getInt(duration);

                int seconds = (millis / 1000) % 60;
                int minutes = (millis / 1000) / 60;
                String sec = String.format(Locale.US, "%02d", seconds);
                String min = Integer.toString(minutes);

                String dur = min + ":" + sec;

                video.setFilePath(path1);
                video.setFileType(filterType);
                video.setFileSize(filesize + " | " + dur);
                mediaItems.add(video);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // The spinner stops at once and the adapter only redraws the current list; no new
        // MediaStore query runs. Before the first load finishes the adapter is null and nothing
        // happens.
        swipeRefresh.setRefreshing(false);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true without inflating a menu, so the bar shows only the home button.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through onBackPressed, which finishes the screen; other items get
        // the default handling.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    public class MediaAsyncTask extends AsyncTask<String, Void, Integer> {
        /**
         * Runs off the main thread. The loaders catch their own exceptions, so a failed query
         * still returns 1 with an empty or partial list. It returns 0 only for an unknown type, or
         * for a null one, which makes equalsIgnoreCase throw.
         */
        protected Integer doInBackground(String... types) {
            String str = types[0];
            try {
                // A fresh list is made before loading so a repeated run does not append to rows
                // from an earlier one.
                mediaItems = new ArrayList<>();
                if (str.equalsIgnoreCase("video")) {
                    loadVideos(str);
                } else if (str.equalsIgnoreCase("audio")) {
                    loadAudio(str);
                } else if (str.equalsIgnoreCase("images")) {
                    loadImages(str);
                } else {
                    return 0;
                }
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        protected void onPreExecute() {
            swipeRefresh.setRefreshing(true);
        }

        protected void onPostExecute(Integer result) {
            swipeRefresh.setRefreshing(false);
            if (result == 1) {
                // A new adapter is built for each successful load and set on the list.
                adapter = new AdapterDownload(ActivityDownload.this, mediaItems);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                return;
            }
            Log.e("ActivityDownload", "Failed to fetch data!");
        }
    }
}
