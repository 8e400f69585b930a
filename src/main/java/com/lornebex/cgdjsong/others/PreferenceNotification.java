/*
 * Keeps notifications as one Gson JSON array under the NOTIFICATION key of the CG_DJ_SONGS_2
 * preferences file, separate from favorites. Each add, remove or clear loads the full list,
 * changes it in memory and rewrites it through saveNotifications, and new items go on the end.
 */
package com.lornebex.cgdjsong.others;

import android.content.Context;
import android.content.SharedPreferences;

import com.lornebex.cgdjsong.models.ItemNotification;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PreferenceNotification {

    /**
     * No id check is made, so repeated ids can be stored.
     */
    public void addNotification(Context context, ItemNotification itemNotification) {
        List<ItemNotification> notifications = getNotifications(context);
        if (notifications == null)
            notifications = new ArrayList<ItemNotification>();
        notifications.add(itemNotification);
        saveNotifications(context, notifications);
    }

    /**
     * A no-op when nothing was stored yet.
     */
    public void clearNotifications(Context context) {
        ArrayList<ItemNotification> notifications = getNotifications(context);
        if (notifications != null) {
            notifications.clear();
            saveNotifications(context, notifications);
        }
    }

    /**
     * Returns null only when the key is absent; otherwise each call builds a new mutable
     * ArrayList.
     */
    public ArrayList<ItemNotification> getNotifications(Context context) {
        SharedPreferences settings;
        List<ItemNotification> notifications;
        settings = context.getSharedPreferences("CG_DJ_SONGS_2", Context.MODE_PRIVATE);
        if (settings.contains("NOTIFICATION")) {
            String jsonNotifications = settings.getString("NOTIFICATION", null);
            Gson gson = new Gson();
            ItemNotification[] notificationItems = gson.fromJson(jsonNotifications, ItemNotification[].class);
            notifications = Arrays.asList(notificationItems);
            notifications = new ArrayList<ItemNotification>(notifications);
        } else
            return null;
        return (ArrayList<ItemNotification>) notifications;
    }

    public void removeNotification(Context context, long id) {
        ArrayList<ItemNotification> notifications = getNotifications(context);
        if (notifications != null) {
            // Example: ids [5, 5, 7] removing 5: index 0 matches, is removed and i drops to -1,
            // the loop moves back to 0, finds the second 5 and removes it, leaving [7].
            for (int i = 0; i < notifications.size(); i++) {
                if (id == notifications.get(i).get_id()) {
                    notifications.remove(i--);
                }
            }
            saveNotifications(context, notifications);
        }
    }

    /**
     * Overwrites the whole stored array with the given list.
     */
    public void saveNotifications(Context context, List<ItemNotification> notifications) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences("CG_DJ_SONGS_2", Context.MODE_PRIVATE);
        editor = settings.edit();
        Gson gson = new Gson();
        String jsonNotifications = gson.toJson(notifications);
        editor.putString("NOTIFICATION", jsonNotifications);
        editor.commit();
    }

}
