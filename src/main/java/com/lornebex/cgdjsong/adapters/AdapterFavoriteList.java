/*
 * Lists favourite videos with thumbnail, title and a details line, and lets the user open a video
 * or drop it from favourites. Each bind asks PreferenceFavourite whether the item is stored, then
 * shows a filled or outline icon. It records that state as a "blue" or "grey" tag on the button.
 * Tapping the thumbnail starts ActivityYoutubePlayer with the item's id as the "video_id" extra.
 * The favourite button reads the tag back, removes the id from stored favourites only when it was
 * blue, and then removes the row from the shared list.
 */
package com.lornebex.cgdjsong.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lornebex.cgdjsong.R;
import com.lornebex.cgdjsong.activities.ActivityYoutubePlayer;
import com.lornebex.cgdjsong.models.ItemPlayList;
import com.lornebex.cgdjsong.others.PreferenceFavourite;

import java.util.List;

public class AdapterFavoriteList extends RecyclerView.Adapter<AdapterFavoriteList.CustomViewHolder> {

    private List<ItemPlayList> playlists;
    private Context context;
    private PreferenceFavourite favouritePrefs;

    public AdapterFavoriteList(Context context, List<ItemPlayList> playlists) {
        this.context = context;
        this.playlists = playlists;
        favouritePrefs = new PreferenceFavourite();
    }


    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video, null, false);
        return new CustomViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {

        final ItemPlayList c = playlists.get(position);

        holder.titleView.setText(c.getName());
        // Three parts joined with " | "; a null part is printed as the text null.
        holder.detailsView.setText(c.getDetails() + " | " + c.getDate() + " | " + c.getDuration());

        Glide.with(context)
                .load(c.getThumbnail())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_thumbnail_play_list)
                        .error(R.drawable.no_wifi)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(holder.thumbnailView);

        if (isFavourite(c)) { //Favourite.. Blue
            holder.favouriteButton.setImageResource(R.drawable.fav);
            holder.favouriteButton.setTag("blue");
        } else { //Not Favourite.. Gray
            holder.favouriteButton.setImageResource(R.drawable.fav_outline);
            holder.favouriteButton.setTag("grey");
        }

        holder.thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String video_id = c.getId();
                Intent i = new Intent(context, ActivityYoutubePlayer.class);
                i.putExtra("video_id", video_id);
                context.startActivity(i);
            }
        });


        holder.favouriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag set during binding carries the favourite state into this click; only
                // "blue", in any case, touches stored favourites.
                if (holder.favouriteButton.getTag().toString().equalsIgnoreCase("blue")) {
                    favouritePrefs.removeFavorite(context, c.getId());
                    holder.favouriteButton.setTag("grey");
                    holder.favouriteButton.setImageResource(R.drawable.fav_outline);

                }

                // The row leaves the list whatever the tag was, using the position captured at
                // bind time; the full refresh then rebinds later rows so they capture their new
                // positions.
                playlists.remove(position);
                notifyItemRemoved(position);
                notifyDataSetChanged();

            }
        });

    }


    @Override
    public int getItemCount() {
        return playlists.size();
    }


    @Override
    public long getItemId(int position) {
        // Returns RecyclerView's default, NO_ID.
        return super.getItemId(position);
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView titleView, detailsView;
        ImageView thumbnailView;
        ImageButton favouriteButton;

        public CustomViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.ytTitle);
            detailsView = view.findViewById(R.id.ytDetails);
            thumbnailView = view.findViewById(R.id.ytThumbnail);
            favouriteButton = view.findViewById(R.id.ytFave);
        }
    }

    /**
     * Reloads the whole stored list on each call and scans it by id, so every bind costs one full
     * read; a null list means no favourites and gives false.
     */
    public boolean isFavourite(ItemPlayList o) {
        List<ItemPlayList> favorites = favouritePrefs.getFavorites(context);
        if (favorites != null) {
            for (ItemPlayList fav : favorites) {
                if (fav.getId().equals(o.getId())) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

}
