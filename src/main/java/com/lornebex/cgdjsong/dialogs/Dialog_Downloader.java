/*
 * Queues one MP3 or MP4 download with the system DownloadManager, shows its progress, then opens
 * the finished file. onCreate reads the URL, TNAME and TYPE extras and calls
 * checkPermissionsAndStart, which picks the folders, handles storage permission and the network
 * check, and then calls startDownload. startDownload enqueues the request, saves its id in
 * preferences and calls setupViews, which starts a polling thread and wires the buttons. The
 * downloading flag, downloadId and destinationUri are shared between the UI thread, the polling
 * thread and the receivers registered in onResume.
 */
package com.lornebex.cgdjsong.dialogs;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lornebex.cgdjsong.R;
import com.lornebex.cgdjsong.activities.ActivityDownload;
import com.lornebex.cgdjsong.activities.ActivityPlayer;

import java.io.File;

public class Dialog_Downloader extends AppCompatActivity {

    private LinearLayout progressLayout;
    private LinearLayout completedLayout;
    private LinearLayout errorLayout;
    private TextView sizeView;
    private TextView percentView;
    private ProgressBar progressBar;
    private Button cancelButton;
    private Button closeButton;
    private Button backButton;
    private Button playButton;
    private TextView titleView;
    /**
     * Created and started by setupViews; each button interrupts it only while it is still alive.
     */
    private Thread progressThread;
    /**
     * Written by the polling thread and read later by the UI runnable it posts; it stays in 0..100
     * while downloaded does not exceed total.
     */
    private int progressPercent;
    /**
     * Id returned by enqueue; the polling loop and Cancel filter on this field, while
     * refreshDownloadStatus reads the copy saved under PREF_DOWNLOAD_ID.
     */
    private long downloadId;
    private String mediaType;
    private String sourceUrl;
    private String fileName;
    private File videoDir;
    private File audioDir;
    /**
     * startDownload assigns this only below Android Q, and it also feeds the request description;
     * the Play button recomputes it for both cases.
     */
    private Uri destinationUri;
    /**
     * Volatile because the buttons and onDestroy clear it on the UI thread while the polling
     * thread reads it each pass.
     */
    private volatile boolean downloading;
    private BroadcastReceiver notificationReceiver;
    private DownloadManager downloadManager;
    private SharedPreferences preferences;
    /**
     * Registered in onResume for ACTION_DOWNLOAD_COMPLETE. The row it refreshes comes from
     * preferences, not from the broadcast intent.
     */
    private BroadcastReceiver  downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshDownloadStatus();
        }
    };

    /**
     * Looks up the row whose id is saved in preferences (0 if none was saved) and switches to one
     * of three layouts with a toast. With no matching row, no view changes, but the cursor is
     * still closed.
     */
    private void refreshDownloadStatus() {
        String errorMessage = "";
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(preferences.getLong("PREF_DOWNLOAD_ID", 0));
        Cursor cursor = downloadManager.query(query);
        // No row means the download is gone, for example after Cancel removed it.
        if(cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // COLUMN_REASON holds the pause reason for STATUS_PAUSED and the error code for
            // STATUS_FAILED; the other statuses ignore it.
            int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
            switch(status) {
                case DownloadManager.STATUS_PAUSED:
                    switch(reason) {
                        case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                            errorMessage = "PAUSED_QUEUED_FOR_WIFI";
                            break;
                        case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                            errorMessage = "PAUSED_WAITING_FOR_NETWORK";
                            break;
                        case DownloadManager.PAUSED_WAITING_TO_RETRY:
                            errorMessage = "PAUSED_WAITING_TO_RETRY";
                            break;
                        case DownloadManager.PAUSED_UNKNOWN:
                            errorMessage = "PAUSED_UNKNOWN";
                            break;
                    }
                    // For example, PAUSED_WAITING_FOR_NETWORK gives "PAUSED:
                    // PAUSED_WAITING_FOR_NETWORK"; a reason not listed above leaves the message as
                    // "PAUSED: ".
                    errorMessage = "PAUSED: " + errorMessage;
                    Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
                    progressLayout.setVisibility(View.GONE);
                    completedLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    break;
                // A pending download gets the same error layout as a paused one.
                case DownloadManager.STATUS_PENDING:
                    errorMessage = "PENDING";
                    Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
                    progressLayout.setVisibility(View.GONE);
                    completedLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    break;
                // The progress layout is left as it is because the polling thread keeps updating
                // it.
                case DownloadManager.STATUS_RUNNING:
                    completedLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Toast.makeText(this, "Download Complete", Toast.LENGTH_LONG).show();
                    progressLayout.setVisibility(View.GONE);
                    completedLayout.setVisibility(View.VISIBLE);
                    errorLayout.setVisibility(View.GONE);

                    // Plays the default notification sound once. MediaPlayer.create returns null
                    // if it cannot prepare the sound, and the player is released when playback
                    // ends.
                    Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    MediaPlayer mp = MediaPlayer.create(getApplicationContext(), notificationSound);
                    if (mp != null) {
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer player) {
                                player.release();
                            }
                        });
                        mp.start();
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    switch(reason) {
                        case DownloadManager.ERROR_CANNOT_RESUME:
                            errorMessage = "ERROR_CANNOT_RESUME";
                            break;
                        case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                            errorMessage = "ERROR_DEVICE_NOT_FOUND";
                            break;
                        case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                            errorMessage = "ERROR_FILE_ALREADY_EXISTS";
                            break;
                        case DownloadManager.ERROR_FILE_ERROR:
                            errorMessage = "ERROR_FILE_ERROR";
                            break;
                        case DownloadManager.ERROR_HTTP_DATA_ERROR:
                            errorMessage = "ERROR_HTTP_DATA_ERROR";
                            break;
                        case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                            errorMessage = "ERROR_INSUFFICIENT_SPACE";
                            break;
                        case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                            errorMessage = "ERROR_TOO_MANY_REDIRECTS";
                            break;
                        case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                            errorMessage = "ERROR_UNHANDLED_HTTP_CODE";
                            break;
                        case DownloadManager.ERROR_UNKNOWN:
                            errorMessage = "ERROR_UNKNOWN";
                            break;
                    }
                    // For example, ERROR_INSUFFICIENT_SPACE gives "FAILED:
                    // ERROR_INSUFFICIENT_SPACE"; an unlisted code gives "FAILED: ".
                    errorMessage = "FAILED: " + errorMessage;
                    Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
                    progressLayout.setVisibility(View.GONE);
                    completedLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
        cursor.close();
    }

    /**
     * Inflates the downloading layout first because setupViews finds its views there. Then it
     * builds and enqueues the request and saves the id before polling starts.
     */
    private void startDownload() {
        Uri uri;

        final int sdkVersion = Build.VERSION.SDK_INT;

        setContentView(R.layout.alert_downloading);

        uri = Uri.parse(sourceUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Wi-Fi or mobile data is allowed, roaming is not; a blocked network leaves the download
        // paused, and refreshDownloadStatus reports that.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE );
        request.setAllowedOverRoaming(false);
        request.allowScanningByMediaScanner();
        // The type match is exact and case-sensitive; any other value sets no destination on the
        // request.
        if (mediaType.contentEquals("MP4")) {
            // Below Q the target is a file Uri inside the folder made by checkPermissionsAndStart;
            // from Q on it is a path under the public Downloads folder. For example, TNAME "song"
            // and type MP3 give .../CGDJSONGApp/Audio/song.mp3.
            if (sdkVersion < Build.VERSION_CODES.Q) {
                destinationUri = Uri.withAppendedPath(Uri.fromFile(videoDir), fileName + ".mp4");
                request.setDestinationUri(destinationUri);
            } else {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/CGDJSONGApp/Video/" + fileName + ".mp4");
            }

        } else if (mediaType.contentEquals("MP3")) {
            if (sdkVersion < Build.VERSION_CODES.Q) {
                destinationUri = Uri.withAppendedPath(Uri.fromFile(audioDir), fileName + ".mp3");
                request.setDestinationUri(destinationUri);
            } else {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/CGDJSONGApp/Audio/" + fileName + ".mp3");
            }
        }
        // The title is the bare file name; the description is the destination Uri as text.
        request.setDescription(destinationUri + "")
                .setTitle(fileName);

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);

        // enqueue returns at once; the transfer itself runs in the system download service.
        downloadId = downloadManager.enqueue(request);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("PREF_DOWNLOAD_ID", downloadId);
        // commit writes synchronously, so the id is stored before any completion broadcast can
        // look it up.
        editor.commit();

        setupViews();
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which counts as offline.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return ni.isConnected();
    }

    /**
     * Must run after setContentView(R.layout.alert_downloading), because every findViewById here
     * targets that layout.
     */
    private void setupViews() {

        progressLayout = findViewById(R.id.download_progess_layout);
        completedLayout = findViewById(R.id.download_completed_layout);
        errorLayout = findViewById(R.id.download_error_layout);
        titleView = findViewById(R.id.download_title);
        sizeView = findViewById(R.id.download_size);
        percentView = findViewById(R.id.download_percent);
        progressBar = findViewById(R.id.download_progressbar);
        progressBar.setProgress(0);
        cancelButton = findViewById(R.id.btton_cancel);
        closeButton = findViewById(R.id.button_close);
        playButton = findViewById(R.id.button_play);
        backButton = findViewById(R.id.button_back);

        // Polls the DownloadManager row for downloadId in a loop and posts each reading to the UI.
        // The loop checks the downloading flag, so every button and onDestroy clear that flag;
        // interrupting alone would not end the loop. A failed or removed download ends it too.
        progressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long total;
                long downloaded;
                Cursor cursor;
                DownloadManager.Query query;

                // The flag is set inside run, so each new thread begins in the polling state.
                downloading = true;
                while (downloading) {
                    query = new DownloadManager.Query();
                    query.setFilterById(downloadId);

                    cursor = downloadManager.query(query);
                    // A missing row or a failed status ends the loop; the last progress shown
                    // stays on screen.
                    if (!cursor.moveToFirst() || cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                        cursor.close();
                        break;
                    }
                    // Both byte counts are read through getInt, so they hold int-sized values.
                    downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                    // On success the flag is cleared, but this pass still posts its final 100%
                    // update before the loop exits.
                    if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                        downloading = false;
                    }

                    // Whole MiB, a dot, then the leftover KiB (0..1023), so the part after the dot
                    // is not a decimal fraction. Example: 5767168 bytes gives 5767168/1048576 = 5
                    // and (5767168/1024)%1024 = 512, so "5.512mb".
                    int d = Integer.parseInt(String.valueOf(total));
                    int r = (d / 1024) % 1024;
                    int p = (d / (1024 * 1024));
                    String str = Integer.toString(r);
                    final String totalSize = Integer.toString(p) + "." + str + "mb";

                    int td = Integer.parseInt(String.valueOf(downloaded));
                    int tr = (td / 1024) % 1024;
                    int tp = (td / (1024 * 1024));
                    String str2 = Integer.toString(tr);
                    final String downloadedSize = Integer.toString(tp) + "." + str2 + "mb";

                    // Multiplies by 100 in long before dividing. Example: 2883584 of 5767168 bytes
                    // gives 288358400/5767168 = 50.
                    progressPercent = (int) ((downloaded * 100L) / total);

                    // Views may only be touched on the UI thread. The size strings are captured as
                    // finals, but progressPercent is read from the field when the runnable runs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progressPercent);
                            // The secondary bar runs 5 points ahead of the primary progress.
                            progressBar.setSecondaryProgress(progressPercent + 5);
                            titleView.setText(fileName);
                            sizeView.setText(downloadedSize + "/" + totalSize);
                            percentView.setText(progressPercent + "%");
                            // Keeps the screen awake while updates arrive; nothing in this class
                            // clears the flag.
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                    });

                    // Each pass runs a fresh query, so the cursor from this pass is closed here.
                    cursor.close();
                }

            }
        });

        progressThread.start();

        // Listener for Cancel Button
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Cleared first so the polling loop stops whether or not the interrupt has any
                // effect.
                downloading = false;
                DownloadManager.Query q = new DownloadManager.Query();
                DownloadManager dm;

                // The status flags are OR-ed into one filter, and the id filter narrows it to
                // downloadId, so only this download is removed while it is failed, pending or
                // running.
                q.setFilterById(downloadId);
                q.setFilterByStatus(DownloadManager.STATUS_FAILED | DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING);
                dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                Cursor c = dm.query(q);

                // remove cancels the download and drops its row, so a later poll finds no row and
                // the loop breaks.
                while (c.moveToNext()) {
                    long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
                    dm.remove(id);
                }
                c.close();

                if (progressThread.isAlive()) {
                    progressThread.interrupt();
                }
                finish();
            }
        });

        // Listener for Close Button
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                downloading = false;
                if (progressThread.isAlive()) {
                    progressThread.interrupt();
                }

                finish();
            }
        });

        // Listener for Back Button
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                downloading = false;
                if (progressThread.isAlive()) {
                    progressThread.interrupt();
                }

                finish();
            }
        });

        // Listener for play in media player
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent;

                final int sdkVersion = Build.VERSION.SDK_INT;

                // Recomputes the file location with the same rule startDownload used, since
                // destinationUri was only set below Q.
                if (mediaType.contentEquals("MP4")) {

                    if (sdkVersion >= Build.VERSION_CODES.Q) {
                        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/CGDJSONGApp/Video");
                        destinationUri = Uri.withAppendedPath(Uri.fromFile(file), fileName + ".mp4");
                    } else {
                        destinationUri = Uri.withAppendedPath(Uri.fromFile(videoDir), fileName + ".mp4");
                    }

                    // MP4 plays in the in-app ActivityPlayer, which gets the name and the file Uri
                    // string as extras.
                    intent = new Intent(getApplicationContext(), ActivityPlayer.class);
                    intent.putExtra("filename", fileName);
                    intent.putExtra("filepath", destinationUri.toString());
                    startActivity(intent);

                } else if (mediaType.contentEquals("MP3")) {
                    Uri uri;
                    File file;
                    if (sdkVersion >= Build.VERSION_CODES.Q) {
                        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/CGDJSONGApp/Audio", fileName + ".mp3");
                    } else {
                        file = new File(audioDir, fileName + ".mp3");
                    }

                    try {
                        // MP3 goes to any external audio app through a FileProvider content Uri
                        // with a read grant. getUriForFile throws if the file lies outside the
                        // provider's configured paths; the catch then logs and opens
                        // ActivityDownload.
                        uri = FileProvider.getUriForFile(getApplicationContext(), "com.lornebex.cgdjsong.provider", file.getAbsoluteFile());

                        Intent intent2 = new Intent();
                        intent2.setAction(android.content.Intent.ACTION_VIEW);
                        intent2.setDataAndType(uri, "audio/*");
                        intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent2);
                    } catch (Exception e) {
                        Log.e("Dialog Downloader", "-------------------------------------------------------FAILED TO PLAY SONG " + e.getLocalizedMessage());
                        intent = new Intent(getApplicationContext(), ActivityDownload.class);
                        startActivity(intent);
                    }
                } else {
                    // Any other type opens ActivityDownload instead.
                    intent = new Intent(getApplicationContext(), ActivityDownload.class);
                    startActivity(intent);
                }
                // The screen closes after every Play choice.
                finish();
            }
        });
    }

    /**
     * Picks the folders, then checks storage permission, creates the folders, checks the network
     * and starts the download, in that order.
     */
    private void checkPermissionsAndStart() {
        // The external storage root is used whenever a state string comes back; the data directory
        // is the fallback.
        if (Environment.getExternalStorageState() != null) {
            videoDir = new File(Environment.getExternalStorageDirectory() + "/CGDJSONGApp/Video");
            audioDir = new File(Environment.getExternalStorageDirectory() + "/CGDJSONGApp/Audio");
        } else {
            videoDir = new File(Environment.getDataDirectory() + "/CGDJSONGApp/Video");
            audioDir = new File(Environment.getDataDirectory() + "/CGDJSONGApp/Audio");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Permission is requested only when both are missing, so holding either one is enough
            // to continue. The answer comes back in onRequestPermissionsResult with request code
            // 1.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                // The mkdirs result is ignored. The same create, check and start steps appear in
                // the pre-M branch and in onRequestPermissionsResult, so change all three
                // together.
                if (!videoDir.exists()) {
                    videoDir.mkdirs();
                }
                if (!audioDir.exists()) {
                    audioDir.mkdirs();
                }
                if (isNetworkConnected()) {
                    startDownload();
                } else {
                    // Without a network, startDownload is not called, so no request is queued and
                    // no layout is inflated.
                    Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (!videoDir.exists()) {
                videoDir.mkdirs();
            }
            if (!audioDir.exists()) {
                audioDir.mkdirs();
            }
            if (isNetworkConnected()) {
                startDownload();
            } else {
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside the window does not close this screen.
        setFinishOnTouchOutside(false);

        if (getIntent() != null) {
            sourceUrl = getIntent().getStringExtra("URL");
            fileName = getIntent().getStringExtra("TNAME");
            mediaType = getIntent().getStringExtra("TYPE");
        } else {
            Toast.makeText(getApplicationContext(), "Unknown Error", Toast.LENGTH_SHORT).show();
            // finish() only schedules the close, so the rest of onCreate still runs.
            finish();
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        checkPermissionsAndStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen is left, the progress loop ends with it.
        downloading = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregisters both receivers that onResume registered, so each resume is paired with a
        // pause.
        unregisterReceiver(downloadCompleteReceiver);
        unregisterReceiver(notificationReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // requestCode is not checked, and only the first result, for WRITE_EXTERNAL_STORAGE,
        // decides whether to start.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An interrupted request delivers no results
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (!videoDir.exists()) {
                videoDir.mkdirs();
            }
            if (!audioDir.exists()) {
                audioDir.mkdirs();
            }
            if (isNetworkConnected()) {
                startDownload();
            } else {
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "No Storage Read/write Permission", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new notification receiver is built on every resume, matching the unregister in
        // onPause.
        IntentFilter filter = new IntentFilter("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED");
        notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Intent i;
                String action = intent.getAction();
                // The filter action string equals DownloadManager.ACTION_NOTIFICATION_CLICKED, so
                // this check passes for each delivered broadcast.
                if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
                    if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                        i = new Intent(getApplicationContext(), ActivityDownload.class);
                        startActivity(i);
                        finish();
                    } else {
                        i = new Intent();
                        // Opens the system list of downloads.
                        i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
                        startActivity(i);
                    }
                }
            }
        };
        registerReceiver(notificationReceiver, filter);

        // Completion broadcasts trigger refreshDownloadStatus only while this screen is between
        // onResume and onPause.
        filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadCompleteReceiver, filter);

    }
}
