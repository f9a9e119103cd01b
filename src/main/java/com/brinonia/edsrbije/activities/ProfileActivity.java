package com.brinonia.edsrbije.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.brinonia.edsrbije.R;
import com.brinonia.edsrbije.fragments.ProfileFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

/**
 * The profile tab of the bottom bar for the activity screens. ProfileFragment shows the profile;
 * the bar's other items open their activities.
 */
public class ProfileActivity extends AppCompatActivity {

    BottomNavigationView bottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        getSupportFragmentManager().beginTransaction().replace(R.id.homeLayout, new ProfileFragment(this)).commit();

        bottomBar = findViewById(R.id.bottom_menu);
        // Selected before the listener is set, so this initial selection does not navigate.
        bottomBar.setSelectedItemId(R.id.profil);

        bottomBar.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Profile is the last item, so every other screen slides in from the left.
                int id = item.getItemId();
                if (id == R.id.dashboard) {
                    startActivity(new Intent(ProfileActivity.this, DashboardActivity.class));
                } else if (id == R.id.news) {
                    startActivity(new Intent(ProfileActivity.this, NewsActivity.class));
                } else if (id == R.id.artical) {
                    startActivity(new Intent(ProfileActivity.this, ArticalActivity.class));
                } else {
                    return true;
                }
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                return true;
            }
        });
    }
}
