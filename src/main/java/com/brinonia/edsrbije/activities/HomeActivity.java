/*
 * Shows one tab at a time in the homeLayout container. onCreate puts a dashboard there, and each
 * bar selection builds a new fragment for the chosen item and replaces whatever the container
 * holds. No fragment is reused, so a tab starts fresh each time it is chosen. No transaction goes
 * on the back stack, so back leaves the activity instead of stepping through earlier tabs.
 */
package com.brinonia.edsrbije.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.brinonia.edsrbije.R;
import com.brinonia.edsrbije.fragments.ArticalFragment;
import com.brinonia.edsrbije.fragments.DashboardFragment;
import com.brinonia.edsrbije.fragments.NewsFragment;
import com.brinonia.edsrbije.fragments.ProfileFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

/**
 * The home screen: the bottom bar switches DashboardFragment, NewsFragment, ArticalFragment and
 * ProfileFragment in one container, starting on the dashboard.
 */
public class HomeActivity extends AppCompatActivity {

    BottomNavigationView bottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        bottomBar = findViewById(R.id.bottom_menu);

        // The fragments start activities and send requests through the activity given to their
        // constructor, so each one gets this activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.homeLayout, new DashboardFragment(this)).commit();

        bottomBar.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Fragment fragment;
                int id = item.getItemId();
                if (id == R.id.news) {
                    fragment = new NewsFragment(HomeActivity.this);
                } else if (id == R.id.artical) {
                    fragment = new ArticalFragment(HomeActivity.this);
                } else if (id == R.id.profil) {
                    fragment = new ProfileFragment(HomeActivity.this);
                } else {
                    // Reached for the dashboard item and for any id not matched above, so an
                    // unknown item falls back to the dashboard.
                    fragment = new DashboardFragment(HomeActivity.this);
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.homeLayout, fragment).commit();
                // Returning true lets the bar mark the tapped item as selected.
                return true;
            }
        });
    }
}
