/*
 * Stores the favorite songs as one Gson JSON array under the FAVORITES key of the CG_DJ_SONGS_1
 * preferences file. Every change reads the whole list, edits it in memory and writes the whole
 * list back with saveFavorites.
 */
package com.lornebex.cgdjsong.others;

import android.content.Context;
import android.content.SharedPreferences;

import com.lornebex.cgdjsong.models.ItemPlayList;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PreferenceFavourite {

    /**
     * Duplicates are not checked, so adding the same song twice stores it twice.
     */
    public void addFavorite(Context context, ItemPlayList itemPlayList) {
        List<ItemPlayList> favorites = getFavorites(context);
        if (favorites == null)
            favorites = new ArrayList<ItemPlayList>();
        favorites.add(itemPlayList);
        saveFavorites(context, favorites);
    }

    /**
     * Does nothing if no list was ever saved; otherwise it stores an empty array, after which
     * getFavorites returns an empty list rather than null.
     */
    public void clearFavorites(Context context) {
        ArrayList<ItemPlayList> favorites = getFavorites(context);
        if (favorites != null) {
            favorites.clear();
            saveFavorites(context, favorites);
        }
    }

    public ArrayList<ItemPlayList> getFavorites(Context context) {
        SharedPreferences settings;
        List<ItemPlayList> favorites;
        settings = context.getSharedPreferences("CG_DJ_SONGS_1", Context.MODE_PRIVATE);
        if (settings.contains("FAVORITES")) {
            String jsonFavorites = settings.getString("FAVORITES", null);
            Gson gson = new Gson();
            // The fixed-size Arrays.asList view is copied into a new ArrayList so callers can add,
            // remove and clear it.
            ItemPlayList[] favoriteItems = gson.fromJson(jsonFavorites, ItemPlayList[].class);
            favorites = Arrays.asList(favoriteItems);
            favorites = new ArrayList<ItemPlayList>(favorites);
        } else
            return null;
        return (ArrayList<ItemPlayList>) favorites;
    }

    public void removeFavorite(Context context, String id) {
        ArrayList<ItemPlayList> favorites = getFavorites(context);
        if (favorites != null) {
            // Stepping i back after a removal rechecks the element that shifted into that index,
            // so consecutive matches are all removed.
            for (int i = 0; i < favorites.size(); i++) {
                if (id.equalsIgnoreCase(favorites.get(i).getId())) {
                    favorites.remove(i--);
                }
            }
            saveFavorites(context, favorites);
        }
    }

    public void saveFavorites(Context context, List<ItemPlayList> favorites) {
        SharedPreferences settings;
        SharedPreferences.Editor editor;
        settings = context.getSharedPreferences("CG_DJ_SONGS_1", Context.MODE_PRIVATE);
        editor = settings.edit();
        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favorites);
        editor.putString("FAVORITES", jsonFavorites);
        // commit writes synchronously, so the stored list is updated before this method returns.
        editor.commit();
    }

}
