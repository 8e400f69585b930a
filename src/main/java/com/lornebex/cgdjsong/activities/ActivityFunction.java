/*
 * Hosts one of three screens (favorites, notifications or about), chosen by the integer extra
 * EXTRA_TYPE, which defaults to 1. On first creation it sets the matching title and places the
 * fragment in the container through the framework fragment manager. Any other value leaves the
 * container empty.
 */
package com.lornebex.cgdjsong.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lornebex.cgdjsong.R;
import com.lornebex.cgdjsong.fragments.Fragment_About;
import com.lornebex.cgdjsong.fragments.Fragment_Favorite;
import com.lornebex.cgdjsong.fragments.Fragment_Notification;

public class ActivityFunction extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * Holds 1, 2 or 3 for the three screens and is read from the intent in onCreate.
     */
    private int functionType = 1;

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_function);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        functionType = getIntent().getIntExtra("EXTRA_TYPE", 1);
        // After recreation the fragment manager restores the fragment it already holds. The
        // transaction therefore runs only when there is no saved state, which leaves the restored
        // fragment in place.
        if (savedInstanceState == null) {
            switch (functionType) {
                case 1:
                    getSupportActionBar().setTitle("My Favorites");
                    getFragmentManager().beginTransaction()
                            .replace(R.id.container, new Fragment_Favorite())
                            .commit();
                    return;
                case 2:
                    getSupportActionBar().setTitle("My Notification");
                    getFragmentManager().beginTransaction()
                            .replace(R.id.container, new Fragment_Notification())
                            .commit();
                    return;
                case 3:
                    getSupportActionBar().setTitle("About Us");
                    getFragmentManager().beginTransaction()
                            .replace(R.id.container, new Fragment_About())
                            .commit();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Returns true without inflating anything, so only the home button appears.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow calls finish directly rather than going through onBackPressed.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    public static final class TYPE {
    }
}
