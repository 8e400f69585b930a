/*
 * Lists saved notifications with title, subtitle and date. A tap on any row opens
 * ActivityDownload, whatever notification the row shows. A long press opens a dialog with two
 * choices. One clears every stored notification and empties the list. The other removes just that
 * notification by id from PreferenceNotification and removes its row by the position captured at
 * bind time. Stored data and the in-memory list are changed together in each case, so they stay in
 * step only while that position still matches the item.
 */
package com.lornebex.cgdjsong.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lornebex.cgdjsong.R;
import com.lornebex.cgdjsong.activities.ActivityDownload;
import com.lornebex.cgdjsong.models.ItemNotification;
import com.lornebex.cgdjsong.others.PreferenceNotification;

import java.util.List;

public class AdapterNotification extends RecyclerView.Adapter<AdapterNotification.CustomViewHolder> {

    Context context;
    List<ItemNotification> notifications;
    PreferenceNotification notificationPrefs;



    /**
     * The list is kept by reference, so the dialog's clear and remove calls change the caller's
     * list too.
     */
    public AdapterNotification(Context context, List<ItemNotification> notifications ) {
        this.context = context;
        this.notifications = notifications;
        notificationPrefs = new PreferenceNotification();

    }


    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false lets the row's layout attributes resolve
        // against the RecyclerView, which attaches the view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_notification, viewGroup, false);
        return  new CustomViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {

        final ItemNotification notification = notifications.get(position);
        holder.titleView.setText(notification.get_title());
        holder.subtitleView.setText(notification.get_subtitle());
        holder.dateView.setText(notification.get_date());

           holder.itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {

                   Intent i = new Intent(context, ActivityDownload.class);
                   context.startActivity(i);

               }
           });

           holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
               @Override
               public boolean onLongClick(View view) {

                   AlertDialog.Builder builder = new AlertDialog.Builder(context);
                   builder.setMessage("Clear notification from list...");
                   
                   // Clear All sits on the negative button and Clear this on the positive one;
                   // there is no cancel button, but the builder's default cancelable setting lets
                   // back dismiss the dialog.
                   builder.setNegativeButton("Clear All", new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int whichButton) {

                           notificationPrefs.clearNotifications(context);
                           notifications.clear();
                           notifyDataSetChanged();
                           Toast.makeText(context, "All Clear", Toast.LENGTH_LONG).show();
                       }
                   });

                   
                   builder.setPositiveButton("Clear this", new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                          notificationPrefs.removeNotification(context,notification.get_id());
                           // The full refresh after the removal notice rebinds the remaining rows
                           // so their listeners capture current positions.
                           notifications.remove(position);
                           notifyItemRemoved(position);
                           notifyDataSetChanged();
                           Toast.makeText(context, "Removed", Toast.LENGTH_LONG).show();
                       }
                   });
                   builder.create().show();

                   // Returning true consumes the long press, so no tap follows it.
                   return true;
               }
           });


    }


    @Override
    public int getItemCount() {
        return notifications.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, subtitleView,  dateView;


        public CustomViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.notification_title);
            subtitleView = view.findViewById(R.id.notification_sub_title);
            dateView = view.findViewById(R.id.notification_date);

        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }


}
