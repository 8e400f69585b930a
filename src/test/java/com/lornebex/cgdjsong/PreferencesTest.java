/*
 * Robolectric tests for the stored favourites and notifications, run against the application
 * context. Each test clears its store first. Calling clear on a store that was never written
 * leaves the getter returning null, while clearing a store that held items gives an empty list.
 * Favourites are removed by id regardless of case, and notifications keep the order in which they
 * were added.
 */
package com.lornebex.cgdjsong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lornebex.cgdjsong.models.ItemNotification;
import com.lornebex.cgdjsong.models.ItemPlayList;
import com.lornebex.cgdjsong.others.PreferenceFavourite;
import com.lornebex.cgdjsong.others.PreferenceNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stored favourites and notifications that the like, favourites and notification jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    /**
     * The same application context serves every call, so each call reads and writes the same
     * stored values.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void favouritesTellNeverSavedFromClearedAndAreRemovedByIdIgnoringCase() {
        PreferenceFavourite favourites = new PreferenceFavourite();
        favourites.clearFavorites(context);
        assertNull(favourites.getFavorites(context));

        for (String id : new String[]{"a1B2c3D4e5F", "g6H7i8J9k0L"}) {
            ItemPlayList song = new ItemPlayList();
            song.setId(id);
            // A like count of 7 is set so the test can show that fields beyond the id survive
            // storage.
            song.setLikeCount(7);
            favourites.addFavorite(context, song);
        }
        // The upper-case id still removes the first song, so the match ignores case.
        favourites.removeFavorite(context, "A1B2C3D4E5F");
        assertEquals(1, favourites.getFavorites(context).size());
        assertEquals("g6H7i8J9k0L", favourites.getFavorites(context).get(0).getId());
        assertEquals(7, favourites.getFavorites(context).get(0).getLikeCount());

        favourites.clearFavorites(context);
        assertTrue(favourites.getFavorites(context).isEmpty());
    }

    @Test
    public void notificationsKeepTheirOrderAndAreRemovedByTheirId() {
        PreferenceNotification notifications = new PreferenceNotification();
        notifications.clearNotifications(context);
        assertNull(notifications.getNotifications(context));

        for (long id = 1; id <= 3; id++) {
            ItemNotification notification = new ItemNotification();
            notification.set_id(id);
            notification.set_title("Song " + id);
            notifications.addNotification(context, notification);
        }
        // Removing id 2 out of 1, 2 and 3 leaves 1 and 3 in their original order.
        notifications.removeNotification(context, 2);
        assertEquals(2, notifications.getNotifications(context).size());
        assertEquals("Song 1", notifications.getNotifications(context).get(0).get_title());
        assertEquals(3, notifications.getNotifications(context).get(1).get_id());

        notifications.clearNotifications(context);
        assertTrue(notifications.getNotifications(context).isEmpty());
    }
}
