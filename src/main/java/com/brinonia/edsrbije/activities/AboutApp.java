/*
 * Shows a static about screen whose back button goes through the activity's back-press dispatcher.
 * The navigation bar is tinted white when the screen is created, and the fullscreen system UI
 * flags are applied again on every window focus change.
 */
package com.brinonia.edsrbije.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.brinonia.edsrbije.R;

public class AboutApp extends AppCompatActivity {
    ImageButton back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
        getWindow().setNavigationBarColor(color(R.color.white));
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through the dispatcher instead of calling finish() lets any registered
                // back callbacks handle the press first.
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
    }

    private int color(int id) {
        return ContextCompat.getColor(this, id);
    }

    // Immersive sticky fullscreen: hides the navigation and status bars.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs whether focus was gained or lost, so the flags are set again after each
        // change.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
