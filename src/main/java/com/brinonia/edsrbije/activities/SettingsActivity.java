/*
 * Settings screen with three actions: a notification toggle, a logout row and back. The toggle
 * state lives in the "enotifikacija" preference, which defaults to true. Clicking the toggle
 * subscribes to or unsubscribes from the Firebase Messaging topic "energija" and writes the
 * preference only after the call succeeds. The activity listens for preference changes, so the
 * row's colour and texts follow the stored value. Touch listeners dim both rows while pressed and
 * fire the click on release; the preference listener is registered at the end of onCreate and
 * removed in onDestroy.
 */
package com.brinonia.edsrbije.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.brinonia.edsrbije.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;

public class SettingsActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
    SharedPreferences loginScreen;
    ImageButton back;
    TextView titleNotifikacija, subtitleNotifikacija, appVersion;
    LinearLayout enotifikacija, settingsLayout, odjavaLayout;
    RelativeLayout notifikacijaBoja;
    /**
     * Mirrors the stored preference; it changes only in onSharedPreferenceChanged and decides
     * whether the next click subscribes or unsubscribes.
     */
    boolean notificationsEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        loginScreen = getSharedPreferences("loginScreen", MODE_PRIVATE);
        back = findViewById(R.id.back);
        appVersion = findViewById(R.id.appVersion);
        titleNotifikacija = findViewById(R.id.titleNotifikacija);
        subtitleNotifikacija = findViewById(R.id.subtitleNotifikacija);
        enotifikacija = findViewById(R.id.enotifikacija);
        settingsLayout = findViewById(R.id.settingsLayout);
        odjavaLayout = findViewById(R.id.odjavaLayout);
        notifikacijaBoja = findViewById(R.id.notifikacijaBoja);
        // With the default of true, a user who never toggled is treated as subscribed, so the
        // first click unsubscribes.
        notificationsEnabled = loginScreen.getBoolean("enotifikacija", true);

        // Adapt to notifications preference

        if(notificationsEnabled) {
            // Same mapping as in onSharedPreferenceChanged; both places must change together to
            // keep the row consistent.
            notifikacijaBoja.setBackgroundColor(color(R.color.blue));
            titleNotifikacija.setText("Нотификације (укључене)");
            subtitleNotifikacija.setText("Кликните да искључите");
        } else {
            notifikacijaBoja.setBackgroundColor(color(R.color.darkRed));
            titleNotifikacija.setText("Нотификације (искључене)");
            subtitleNotifikacija.setText("Кликните да укључите");
        }

        // A fixed string, not read from the installed package.
        appVersion.setText("Grid info v1.4");

        enotifikacija.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written only in the completion callback, and the row then updates
                // through the preference listener. onComplete fires on both success and failure;
                // the flag and the message follow only a successful call.
                if(notificationsEnabled) {
                    // Until the callback writes the preference, notificationsEnabled keeps its old
                    // value, so a second click in the meantime repeats the same unsubscribe call.
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("energija")
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (!task.isSuccessful()) return;
                                    SharedPreferences.Editor editor = loginScreen.edit();
                                    editor.putBoolean("enotifikacija", false);
                                    editor.apply();
                                    Snackbar snackbar = Snackbar.make(settingsLayout, "Успешна одјава", Snackbar.LENGTH_LONG)
                                            .setBackgroundTint(color(R.color.black60))
                                            .setTextColor(color(R.color.white))
                                            .setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_SLIDE);
                                    // Zero elevation drops the snackbar's shadow.
                                    snackbar.getView().setElevation(0);
                                    snackbar.show();
                                }
                            });
                } else {
                    FirebaseMessaging.getInstance().subscribeToTopic("energija")
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (!task.isSuccessful()) return;
                                    SharedPreferences.Editor editor = loginScreen.edit();
                                    editor.putBoolean("enotifikacija", true);
                                    editor.apply();
                                    Snackbar snackbar = Snackbar.make(settingsLayout, "Успешна пријава", Snackbar.LENGTH_LONG)
                                            .setBackgroundTint(color(R.color.black60))
                                            .setTextColor(color(R.color.white))
                                            .setAnimationMode(BaseTransientBottomBar.ANIMATION_MODE_SLIDE);
                                    snackbar.getView().setElevation(0);
                                    snackbar.show();
                                }
                            });
                }
            }
        });

        odjavaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = loginScreen.edit();
                // apply updates the in-memory preferences at once, so LoginActivity sees the new
                // isLogin value even before it reaches disk.
                editor.putBoolean("isLogin", true);
                editor.apply();
                Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Consuming ACTION_DOWN is what makes the row receive the later UP or CANCEL; UP then
        // calls performClick, which runs the click listener above, and both UP and CANCEL restore
        // full opacity.
        enotifikacija.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    enotifikacija.setAlpha(0.6f);
                    return true;
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                    enotifikacija.setAlpha(1f);
                    return true;
                } else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
                    enotifikacija.setAlpha(1f);
                    return true;
                }
                // MOVE and other actions are not consumed and leave the dimmed alpha as it is.
                return false;
            }
        });

        // Same press feedback as the notification row; a release here runs the logout click.
        odjavaLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    odjavaLayout.setAlpha(0.6f);
                    return true;
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();
                    odjavaLayout.setAlpha(1f);
                    return true;
                } else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
                    odjavaLayout.setAlpha(1f);
                    return true;
                }
                return false;
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity adds no back callback, so default back handling applies.
                onBackPressed();
            }
        });

        // Registered only after the views are bound, because the callback writes to them.
        loginScreen.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops a destroyed activity from getting preference callbacks and touching
        // its views.
        loginScreen.unregisterOnSharedPreferenceChangeListener(this);
    }

    private int color(int colorId) {
        return ContextCompat.getColor(this, colorId);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences loginScreen, String key) {
        if(key.equals("enotifikacija")) {
            notificationsEnabled = loginScreen.getBoolean("enotifikacija", true);
            if(notificationsEnabled) {
                notifikacijaBoja.setBackgroundColor(color(R.color.blue));
                titleNotifikacija.setText("Нотификације (укључене)");
                subtitleNotifikacija.setText("Кликните да искључите");
            } else {
                notifikacijaBoja.setBackgroundColor(color(R.color.darkRed));
                titleNotifikacija.setText("Нотификације (искључене)");
                subtitleNotifikacija.setText("Кликните да укључите");
            }
        }
    }
}
