/*
 * Shows the song list kept live from the database node "database", narrows it as the search text
 * changes, and starts other screens from list taps and menu items. onCreate creates the adapter
 * over the items list before it adds the database listener, and each data change clears and
 * refills that same list and then tells the adapter to redraw. A tapped song's id goes as the
 * "video_id" extra to ActivityYoutubePlayer. Favourites, notifications and about all open
 * ActivityFunction, told apart only by the integer "EXTRA_TYPE" extra.
 */
package com.lornebex.cgdjsong.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lornebex.cgdjsong.R;
import com.lornebex.cgdjsong.adapters.AdapterPlayList;
import com.lornebex.cgdjsong.listners.RecyclerClickListener;
import com.lornebex.cgdjsong.models.ItemPlayList;
import com.lornebex.cgdjsong.others.EmptyRecyclerView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the song list read from the database node "database", a search box, and the way
 * to the favourites, notifications, downloads and about screens.
 */
public class ActivityMain extends AppCompatActivity {

    /**
     * Set in onCreate before the database listener is added, and onCreate runs before the options
     * menu is built, so both the listener and the search box find it set.
     */
    private AdapterPlayList adapter;
    /**
     * Rebuilt in place on every data change, in key order, so a song's index here is the key its
     * counts are written under.
     */
    private final List<ItemPlayList> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        setSupportActionBar(findViewById(R.id.toolbar));

        EmptyRecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setEmptyView(findViewById(R.id.list_empty));
        // The list is handed over once here; the listener below changes this same instance rather
        // than assigning a new list, then calls notifyDataSetChanged.
        adapter = new AdapterPlayList(this, items, new RecyclerClickListener() {
            @Override
            public void onItemClick(ItemPlayList item, int position) {
                Intent i = new Intent(ActivityMain.this, ActivityYoutubePlayer.class);
                // ActivityYoutubePlayer reads this extra as the video to play; a null or empty id
                // makes it show a toast and close.
                i.putExtra("video_id", item.getId());
                startActivity(i);
            }
        });
        recyclerView.setAdapter(adapter);

        // addValueEventListener fires once with the current contents and again on every later
        // change under "database", not just once.
        FirebaseDatabase.getInstance().getReference("database").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Clearing first makes each snapshot a full replacement, so a song deleted in the
                // database disappears here and no song is listed twice.
                items.clear();
                for (DataSnapshot child : snapshot.getChildren()) {
                    // getValue maps each child's fields onto ItemPlayList; children arrive in the
                    // snapshot's key order.
                    items.add(child.getValue(ItemPlayList.class));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled listener, such as a read denied by the database rules, leaves
                // whatever list is on screen and only shows the message.
                Toast.makeText(ActivityMain.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The action view of action_search in menu_main is the SearchView, and its text drives the
        // adapter's filter.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, since
                // filtering already ran as each character was typed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Runs on every change, including when the box is cleared to an empty string;
                // Android's Filter does the work and then publishes the result back on the main
                // thread.
                adapter.getFilter().filter(newText);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_favorites:
                // The three ActivityFunction screens are told apart only by this number: 1
                // favourites, 2 notifications, 3 about.
                openFunction(1);
                return true;
            case R.id.action_notifications:
                openFunction(2);
                return true;
            case R.id.action_about:
                openFunction(3);
                return true;
            case R.id.action_downloads:
                startActivity(new Intent(this, ActivityDownload.class));
                return true;
            default:
                // Ids not handled here go to the base class.
                return super.onOptionsItemSelected(item);
        }
    }

    private void openFunction(int type) {
        Intent intent = new Intent(this, ActivityFunction.class);
        intent.putExtra("EXTRA_TYPE", type);
        startActivity(intent);
    }
}
