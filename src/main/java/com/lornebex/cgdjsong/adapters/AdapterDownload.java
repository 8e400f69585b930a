/*
 * Shows downloaded media files as list rows and lets the user open, share or delete each one.
 * onCreateViewHolder inflates a row, and onBindViewHolder fills it from the ItemMedia at that
 * position. It also wires three listeners that capture that item and its index. Playing and
 * sharing both hand over a FileProvider content Uri with read permission granted, while the
 * thumbnail is loaded from a plain file Uri. Deleting goes through a confirm dialog to deleteVideo
 * or deleteAudio, which remove the MediaStore row and then drop the entry from the shared items
 * list, so the captured index must still point at that item when the dialog is confirmed.
 */
package com.lornebex.cgdjsong.adapters;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lornebex.cgdjsong.R;
import com.lornebex.cgdjsong.models.ItemMedia;

import java.io.File;
import java.util.List;

public class AdapterDownload extends RecyclerView.Adapter<AdapterDownload.MediaListRowHolder> {


    /**
     * Backing list, kept by reference; deletions remove from this same object, so the caller's
     * list shrinks too.
     */
    private List<ItemMedia> items;
    /**
     * Shared by the MediaStore queries, Glide loads, started intents and delete dialogs.
     */
    Context context;

    /**
     * Holds the row's views so binding does not repeat findViewById; if an id is missing from
     * row_download the field is null and binding stops inside onBindViewHolder's catch.
     */
    public class MediaListRowHolder extends RecyclerView.ViewHolder {
        protected TextView titleView, sizeView;
        protected ImageView thumbnail;
        protected ImageButton shareButton, deleteButton;

        public MediaListRowHolder(View view) {
            super(view);

            this.thumbnail = view.findViewById(R.id.row_download_thumb);
            this.titleView = view.findViewById(R.id.row_download_title);
            this.sizeView = view.findViewById(R.id.row_download_size);
            this.shareButton = view.findViewById(R.id.row_download_share);
            this.deleteButton = view.findViewById(R.id.row_download_del);
        }
    }

    public AdapterDownload(Context context, List<ItemMedia> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Finds the MediaStore video row whose DATA column equals the file path and deletes it. The
     * adapter entry at index i is removed only when a matching row is found and deleted. With no
     * match or a failed delete, the list is left unchanged and false is returned.
     */
    final boolean deleteVideo(ItemMedia c, int i) {

        String fdelete = c.getFilePath();
        String[] projection = {MediaStore.Video.Media._ID};
        String selection = MediaStore.Video.Media.DATA + " = ?";
        String[] selectionArgs = {fdelete};

        // try-with-resources closes the cursor on every path; a null cursor from query throws at
        // moveToFirst and, like any other exception, ends in the catch and returns false.
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null)) {

            // Only the first matching row is deleted; if several rows share this path, the others
            // remain.
            if (cursor.moveToFirst()) {

                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                ContentResolver contentResolver = context.getContentResolver();
                // Appends the row id to the collection Uri, e.g. id 42 gives the external video
                // Uri ending in /42, so delete targets that single row.
                Uri contentUri = ContentUris.withAppendedId(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                if (contentResolver.delete(contentUri, null, null) > 0) {
                    items.remove(i);
                    // The removal notice animates the row out, and the full refresh then rebinds
                    // the remaining rows so each listener captures its new index; without it, rows
                    // after i would still pass their old index to the delete methods.
                    notifyItemRemoved(i);
                    notifyDataSetChanged();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same lookup and delete as deleteVideo, but against the audio MediaStore collection and its
     * _ID and DATA columns; false means no row matched, nothing was deleted, or an exception was
     * caught, and the list is then left unchanged.
     */
    final boolean deleteAudio(ItemMedia c, int i) {
        String fdelete = c.getFilePath();
        String[] projection = {MediaStore.Audio.Media._ID};
        String selection = MediaStore.Audio.Media.DATA + " = ?";
        String[] selectionArgs = {fdelete};

        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null)) {

            if (cursor.moveToFirst()) {

                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                ContentResolver contentResolver = context.getContentResolver();
                Uri contentUri = ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                if (contentResolver.delete(contentUri, null, null) > 0) {
                    items.remove(i);
                    notifyItemRemoved(i);
                    notifyDataSetChanged();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * The file as a content Uri of the app's FileProvider, which another app can be granted to read.
     */
    private Uri contentUri(ItemMedia c) {
        return FileProvider.getUriForFile(context, "com.lornebex.cgdjsong.provider", new File(c.getFilePath()));
    }

    @Override
    public void onBindViewHolder(final MediaListRowHolder mediaListRowHolder, final int i) {

        // Any exception while binding, such as a missing view or a null field on the item, is
        // printed and leaves the row only partly filled.
        try {
            final ItemMedia c = items.get(i);
            // Name and size go through Html.fromHtml, so markup or entities in them are rendered
            // rather than shown literally.
            mediaListRowHolder.titleView.setText(Html.fromHtml(c.getFileName()));
            mediaListRowHolder.sizeView.setText(Html.fromHtml(c.getFileSize()));
            Uri uri = Uri.fromFile(new File(c.getFilePath()));
            // Audio rows, matched ignoring case, get a fixed icon on a dark background; every
            // other type goes to Glide, which loads an image from the file.
            if (c.getFileType().equalsIgnoreCase("audio")) {

                mediaListRowHolder.thumbnail.setImageResource(R.drawable.pr);
                mediaListRowHolder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mediaListRowHolder.thumbnail.setBackgroundColor(Color.parseColor("#191919"));

            } else {

                RequestBuilder<Drawable> requestBuilder =
                        Glide.with(context)
                                .load(uri)
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.ic_thumbnail_play_list)
                                        .error(R.drawable.no_wifi)
                                        .centerCrop()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL));
                // The thumbnail request loads the same file without the options above and is shown
                // until the full request finishes.
                requestBuilder.thumbnail(Glide.with(context).load(uri));
                requestBuilder.into(mediaListRowHolder.thumbnail);

            }


            mediaListRowHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(contentUri(c), c.getFileType().contentEquals("video") ? "video/*" : "audio/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                }
            });

            mediaListRowHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Types other than exactly "video" or "audio" do nothing on share.
                    if (c.getFileType().contentEquals("video")) {

                        Uri uri = contentUri(c);
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        sharingIntent.setType("video/*");
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        context.startActivity(Intent.createChooser(sharingIntent, "Share Video File.."));

                    } else if (c.getFileType().contentEquals("audio")) {

                        Uri uri = contentUri(c);
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        sharingIntent.setType("audio/*");
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        context.startActivity(Intent.createChooser(sharingIntent, "Share Audio File.."));
                    }
                }
            });
            mediaListRowHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Delete Media File ?...");
                    builder.setCancelable(true);
                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // A type other than exactly "video" or "audio" closes the dialog
                            // without deleting anything or showing a toast.
                            // The toast appears only when the MediaStore row was found and deleted.
                            if (c.getFileType().contentEquals("video")) {
                                if (deleteVideo(c, i)) {
                                    Toast.makeText(context, "Video Deleted", Toast.LENGTH_SHORT).show();
                                }
                            } else if (c.getFileType().contentEquals("audio")) {
                                if (deleteAudio(c, i)) {
                                    Toast.makeText(context, "Audio Deleted", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", null);
                    builder.create().show();
                }
            });

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    @Override
    public MediaListRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null parent, the row root's layout_width and layout_height are not resolved
        // against the RecyclerView, and the layout manager's default layout params are used
        // instead.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_download, null);

        return new MediaListRowHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown until a list is supplied.
        return (items != null ? items.size() : 0);
    }
}
