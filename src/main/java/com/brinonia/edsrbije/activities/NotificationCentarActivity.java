/*
 * Shows the notification centre layout with a white navigation bar and a back button that passes
 * the press to the back dispatcher.
 */
package com.brinonia.edsrbije.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.brinonia.edsrbije.R;

public class NotificationCentarActivity extends AppCompatActivity {

    ImageButton back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_centar);
        getWindow().setNavigationBarColor(color(R.color.white));

        back = findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
    }

    /**
     * Turns a colour resource ID into a packed colour int for setNavigationBarColor.
     */
    private int color(int id) {
        return ContextCompat.getColor(this, id);
    }
}
