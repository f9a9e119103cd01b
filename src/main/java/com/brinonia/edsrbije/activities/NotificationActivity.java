/*
 * Lets the user switch two Firebase Cloud Messaging topics, "edsrbije" and "novosti", on or off,
 * and keeps each toggle in step with a boolean stored in the "loginScreen" preferences. onCreate
 * reads both stored values, paints each toggle (silver when on, red when off) and wires click
 * handlers that call the topic API. A successful call writes the new value. The activity,
 * registered as a preference listener until onDestroy, reacts to that write by refreshing the
 * flag, the checked state and the background.
 */
package com.brinonia.edsrbije.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.brinonia.edsrbije.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class NotificationActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    ImageButton back;
    ToggleButton osnove;
    ToggleButton novosti;
    /**
     * The flags mirror the stored preferences. Click handlers branch on them rather than on the
     * toggle's own checked state, which they put back to the flag, and only
     * onSharedPreferenceChanged updates them after a stored value changes.
     */
    boolean flagOsnovne;
    boolean flagNovosti;
    /**
     * The same "loginScreen" preferences file that PlannedActivity reads its cookie value from.
     * Only the "edsrbije" and "novosti" keys matter here.
     */
    SharedPreferences loginScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        loginScreen = getSharedPreferences("loginScreen", Context.MODE_PRIVATE);
        back = findViewById(R.id.back);
        osnove = findViewById(R.id.osnovneToggle);
        novosti = findViewById(R.id.novostiToggle);
        // A missing key counts as subscribed; onSharedPreferenceChanged reads with the same
        // default of true, so both places agree on a fresh install.
        flagOsnovne = loginScreen.getBoolean("edsrbije", true);
        flagNovosti = loginScreen.getBoolean("novosti", true);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

        // Initial paint uses the same on/off mapping as onSharedPreferenceChanged: checked with a
        // silver background, or unchecked with a red one.
        if(flagOsnovne) {
            osnove.setChecked(true);
            osnove.setBackground(drawable(R.drawable.background_silver_round));
        } else {
            osnove.setChecked(false);
            osnove.setBackground(drawable(R.drawable.background_red_round));
        }

        if(flagNovosti) {
            novosti.setChecked(true);
            novosti.setBackground(drawable(R.drawable.background_silver_round));
        } else {
            novosti.setChecked(false);
            novosti.setBackground(drawable(R.drawable.background_red_round));
        }

        // The preference is written only after the topic call succeeds. That write triggers
        // onSharedPreferenceChanged, which updates the flag and the toggle. If the call fails, the
        // stored value, flagOsnovne and the toggle stay as they were.
        osnove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ToggleButton flips its own checked state before the click listener runs. This
                // line undoes that flip, so the toggle changes only once the preference write
                // confirms the new state.
                osnove.setChecked(flagOsnovne);
                // Example: if flagOsnovne is true, the click unsubscribes, and only on success is
                // "edsrbije" stored as false, which repaints the toggle red and unchecked.
                if (flagOsnovne) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("edsrbije").addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if(task.isSuccessful()) {
                                SharedPreferences.Editor editor = loginScreen.edit();
                                editor.putBoolean("edsrbije", false);
                                editor.apply();
                            }
                        }
                    });
                } else {
                    FirebaseMessaging.getInstance().subscribeToTopic("edsrbije").addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if(task.isSuccessful()) {
                                SharedPreferences.Editor editor = loginScreen.edit();
                                editor.putBoolean("edsrbije", true);
                                editor.apply();
                            }
                        }
                    });
                }
            }
        });

        // Same confirm-then-store scheme as the osnove toggle, applied to the "novosti" topic and
        // key.
        novosti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                novosti.setChecked(flagNovosti);
                if (flagNovosti) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("novosti").addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if(task.isSuccessful()) {
                                SharedPreferences.Editor editor = loginScreen.edit();
                                editor.putBoolean("novosti", false);
                                editor.apply();
                            }
                        }
                    });
                } else {
                    FirebaseMessaging.getInstance().subscribeToTopic("novosti").addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if(task.isSuccessful()) {
                                SharedPreferences.Editor editor = loginScreen.edit();
                                editor.putBoolean("novosti", true);
                                editor.apply();
                            }
                        }
                    });
                }
            }
        });

        // Registered after the initial paint, so only later writes, such as those from the topic
        // callbacks, drive the UI.
        loginScreen.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, a topic callback that finishes late still stores its value, but no views are
        // touched; the next onCreate reads the stored value.
        loginScreen.unregisterOnSharedPreferenceChangeListener(this);
    }

    private int color(int id) {
        return ContextCompat.getColor(this, id);
    }

    /**
     * Resolves a drawable resource for this activity's context; used for the silver and red toggle
     * backgrounds.
     */
    private Drawable drawable(int id) {
        return ContextCompat.getDrawable(this, id);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {

        if(s.equals("edsrbije")) {
            flagOsnovne = loginScreen.getBoolean("edsrbije", true);
            if(flagOsnovne) {
                osnove.setBackground(drawable(R.drawable.background_silver_round));
                osnove.setChecked(true);
            } else {
                osnove.setBackground(drawable(R.drawable.background_red_round));
                osnove.setChecked(false);
            }
        }

        if(s.equals("novosti")) {
            flagNovosti = loginScreen.getBoolean("novosti", true);
            if(flagNovosti) {
                novosti.setBackground(drawable(R.drawable.background_silver_round));
                novosti.setChecked(true);
            } else {
                novosti.setBackground(drawable(R.drawable.background_red_round));
                novosti.setChecked(false);
            }
        }

    }
}
