/*
 * Shows a list of songs in a RecyclerView and lets each row be liked, shared, downloaded or opened
 * from a popup menu. Two lists are kept: the full list given at construction and the list on
 * screen, which starts as the same object and is replaced by the filter's results. Each button
 * updates the bound item's count, the row's text and a counter in Firebase Realtime Database,
 * whose key is the item's index in the full list. Likes also add the item to or remove it from the
 * favourite store, and each bind reads that store back to choose the like icon.
 */
package com.lornebex.cgdjsong.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lornebex.cgdjsong.R;
import com.lornebex.cgdjsong.dialogs.Dialog_Downloader;
import com.lornebex.cgdjsong.listners.RecyclerClickListener;
import com.lornebex.cgdjsong.models.ItemPlayList;
import com.lornebex.cgdjsong.others.PreferenceFavourite;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for display song list data
 **/
public class AdapterPlayList extends RecyclerView.Adapter<AdapterPlayList.CustomViewHolder> implements Filterable {
    private Context context;
    /**
     * Full song list. It is never reassigned, so it supplies both the search source and the
     * database keys.
     */
    private List<ItemPlayList> items;
    /**
     * List that is actually shown. Row positions index this list, not the full one.
     */
    private List<ItemPlayList> filteredItems;
    private RecyclerClickListener clickListener;
    /**
     * Last query, lowercased. It is written on the filter's worker thread.
     */
    private String searchQuery;
    private PreferenceFavourite favourites;
    private DatabaseReference database;

    /**
     * Parameterized Constructor
     **/
    public AdapterPlayList(Context context, List<ItemPlayList> items, RecyclerClickListener clickListener) {
        this.items = items;
        // Until a non-empty search runs, both fields refer to the same list object.
        this.filteredItems = items;
        this.clickListener = clickListener;
        this.favourites = new PreferenceFavourite();
        this.context = context;
        // All counters are written under this node, keyed by the song's index in the full list,
        // e.g. the fourth song writes to database/3/song_like_count.
        this.database = FirebaseDatabase.getInstance().getReference("database");
    }

    /**
     * Define ui elements to their corresponding types
     **/
    class CustomViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private ImageButton menuButton;
        private ImageButton likeButton;
        private ImageButton shareButton;
        private TextView likeCountText;
        private TextView shareCountText;
        private TextView downCountText;
        private ImageButton downloadButton;
        private TextView detailsText;
        private TextView nameText;

        public CustomViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.thumbnailImageView);
            menuButton = itemView.findViewById(R.id.menuButton);
            likeButton = itemView.findViewById(R.id.likeButton);
            shareButton = itemView.findViewById(R.id.shareButton);
            downloadButton = itemView.findViewById(R.id.downloadButton);
            nameText = itemView.findViewById(R.id.nameTextView);
            detailsText = itemView.findViewById(R.id.detailsTextView);
            likeCountText = itemView.findViewById(R.id.likeCountTextView);
            shareCountText = itemView.findViewById(R.id.shareCountTextView);
            downCountText = itemView.findViewById(R.id.downCountTextView);
        }
    }

    /**
     * Checks single song exits or not into preference
     **/
    private boolean isFavourite(ItemPlayList item) {
        // The whole favourite list is loaded on every call, so each bind pays one read of the
        // store. A null list counts as not favourite.
        List<ItemPlayList> itemPlayArrayList = favourites.getFavorites(context);
        if (itemPlayArrayList != null) {
            for (ItemPlayList obj : itemPlayArrayList) {
                // Items are matched by id, not by reference, so a copy of a song still counts as a
                // favourite.
                if (obj.getId().equals(item.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes a count to the song's node. The key is the song's index in the full list, found by
     * id, because a search shows another list, which may hold copies read before the last change.
     */
    private void writeCount(ItemPlayList item, String name, int value) {
        // This is a linear search by id over the full list. With duplicate ids the first index
        // wins, and an id that is not found writes nothing.
        for (int key = 0; key < items.size(); key++) {
            if (items.get(key).getId().equals(item.getId())) {
                database.child(String.valueOf(key)).child(name).setValue(value);
                return;
            }
        }
    }

    /**
     * Define data to their corresponding types
     **/
    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {
        // The position here is in the shown list, so during a search it differs from the database
        // key.
        final ItemPlayList item = filteredItems.get(position);

        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.ic_thumbnail_play_list).error(R.drawable.no_wifi).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(item.getThumbnail()).thumbnail(0.5f).apply(requestOptions).into(holder.thumbnail);
        holder.nameText.setText(item.getName());
        holder.detailsText.setText(item.getDetails() + " | " + item.getDate() + " | " + item.getDuration());
        // Counts of zero or below are shown as 0, e.g. a stored like count of -1 displays 0. The
        // share and download counts are shown unclamped.
        holder.likeCountText.setText((item.getLikeCount() > 0) ? String.valueOf(item.getLikeCount()) : "0");
        holder.shareCountText.setText(String.valueOf(item.getShareCount()));
        holder.downCountText.setText(String.valueOf(item.getDownCount()));  // Set download count

        // The tag must be reset on every bind because holders are reused. The like handler reads
        // the tag, not the store, to choose between like and unlike.
        if (isFavourite(item)) {
            holder.likeButton.setImageResource(R.drawable.ic_like_blue);
            holder.likeButton.setTag("blue");
        } else {
            holder.likeButton.setImageResource(R.drawable.ic_like_grey);
            holder.likeButton.setTag("grey");
        }

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The position is the one captured at bind time. It stays correct because
                // notifyItemChanged and notifyDataSetChanged rebind the row.
                clickListener.onItemClick(item, position);
            }
        });

        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, v);
                popup.getMenuInflater().inflate(R.menu.popup, popup.getMenu());
                // A new listener is built on each tap so it carries this row's item.
                popup.setOnMenuItemClickListener(new MyMenuItemClickListener(context, item));
                popup.show();
            }
        });

        holder.likeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both branches start from the item's stored count, so the shown value is always
                // one above or one below it, e.g. stored 7 gives 8 on like and 6 on unlike. The
                // item keeps the new count.
                String tag = holder.likeButton.getTag().toString();
                int likeCount;
                if (tag.equalsIgnoreCase("grey")) {
                    likeCount = item.getLikeCount() + 1;
                    holder.likeCountText.setText("" + likeCount);
                    favourites.addFavorite(context, item);
                    holder.likeButton.setTag("blue");
                    holder.likeButton.setImageResource(R.drawable.ic_like_blue);

                    item.setLikeCount(likeCount);
                    writeCount(item, "song_like_count", likeCount);

                } else if (tag.equalsIgnoreCase("blue")) {
                    // Nothing stops the count going below zero, e.g. stored 0 gives -1, which is
                    // written to the database.
                    likeCount = item.getLikeCount() - 1;
                    holder.likeCountText.setText("" + likeCount);
                    favourites.removeFavorite(context, item.getId());
                    holder.likeButton.setTag("grey");
                    holder.likeButton.setImageResource(R.drawable.ic_like_grey);

                    item.setLikeCount(likeCount);
                    writeCount(item, "song_like_count", likeCount);
                }
                // Rebinding rereads the favourite store and the item's count, so the row ends in
                // the same state as any fresh bind.
                notifyItemChanged(position);
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                // The text uses the song_details field directly rather than a getter.
                share.putExtra(Intent.EXTRA_TEXT, item.getName() + "\n" + item.song_details + "\n\nClick for more details : " + item.getYoutubeUrl());
                share.setType("text/plain");
                // startActivity returns once the chooser is launched. The share is therefore
                // counted whether or not the user picks a target.
                context.startActivity(Intent.createChooser(share, "Share via"));
                // Example: a stored share count of 4 shows and writes 5. Each tap adds one more.
                int shareCount = item.getShareCount() + 1;
                holder.shareCountText.setText("" + shareCount);
                item.setShareCount(shareCount);
                writeCount(item, "song_share_count", shareCount);
            }
        });

        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The count is taken from the item before the dialog starts and rises by one on
                // every tap, even if the download never finishes.
                int downCount = item.getDownCount() + 1;
                Intent j = new Intent(context, Dialog_Downloader.class);
                j.putExtra("TNAME", item.getName());
                // The dialog receives the name, the audio URL and the fixed type MP3 as string
                // extras.
                j.putExtra("URL", item.getAudioUrl());
                j.putExtra("TYPE", "MP3");
                context.startActivity(j);
                holder.downCountText.setText("" + downCount);
                item.setDownCount(downCount);
                writeCount(item, "song_down_count", downCount);
                Toast.makeText(context, "Song Downloading Start", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Parse the layout
     **/
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_playlist, parent, false);
        return new CustomViewHolder(view);
    }

    /**
     * Set total item size
     **/
    @Override
    public int getItemCount() {
        // A null list and an empty list both report zero rows.
        if (filteredItems != null && filteredItems.size() != 0) {
            return filteredItems.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Default ids are used, so rows have no stable ids.
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type is used, so all rows share one layout.
        return super.getItemViewType(position);
    }

    /**
     * Perform searching
     **/
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                // Lowercasing uses the default locale, and the item fields on the compare line are
                // lowercased the same way.
                searchQuery = query.toString().toLowerCase();
                // This runs on a worker thread, so the result goes only to publishResults, which
                // sets the shown list on the main thread.
                List<ItemPlayList> found;
                if (searchQuery.isEmpty()) {
                    // An empty query returns the full list object itself, so the shown list
                    // aliases the full list again.
                    found = items;
                } else {
                    ArrayList<ItemPlayList> playLists = new ArrayList<>();
                    for (ItemPlayList itemPlayList : items) {
                        // The match is a case-insensitive substring on the name or the details,
                        // e.g. the query "love" matches a name of "Lovely Day".
                        if (itemPlayList.getName().toLowerCase().contains(searchQuery) || itemPlayList.getDetails().toLowerCase().contains(searchQuery)) {
                            playLists.add(itemPlayList);
                        }
                    }
                    found = playLists;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = found;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The list is replaced only here, on the main thread. All rows are redrawn because
                // positions can all shift.
                filteredItems = (ArrayList<ItemPlayList>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Perform menu click action
     **/
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        /**
         * The listener keeps its own context and item, separate from the adapter's fields.
         */
        Context context;
        ItemPlayList item;

        public MyMenuItemClickListener(Context context, ItemPlayList item) {
            this.context = context;
            this.item = item;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.menu_play_youtube:
                    // Playback goes through the YouTube app's intent with the item's YouTube URL.
                    Intent intent = YouTubeIntents.createPlayVideoIntent(context, item.getYoutubeUrl());
                    context.startActivity(intent);
                    return true;

                case R.id.menu_copy_link:
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The copied text is read from the song_youtube_url field, not from
                    // getYoutubeUrl as in the play case.
                    ClipData clip = ClipData.newPlainText("Copied Text", item.song_youtube_url);
                    clipboard.setPrimaryClip(clip);
                    Toast toast = Toast.makeText(context, "Link Copied", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return true;

                default:
                    // Returning false marks other menu ids as not handled here.
                    return false;
            }
        }
    }
}
