/*
 * Builds a menu screen of cards and wires each one to an action: sign-in or settings depending on
 * a stored flag, notifications, a share chooser and an about screen. The sign-in card also has a
 * touch listener that dims it while pressed and turns the release into a click.
 */
package com.brinonia.edsrbije.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinonia.edsrbije.R;
import com.brinonia.edsrbije.activities.AboutApp;
import com.brinonia.edsrbije.activities.LoginActivity;
import com.brinonia.edsrbije.activities.NotificationActivity;
import com.brinonia.edsrbije.activities.SettingsActivity;
import com.google.android.material.card.MaterialCardView;

/**
 * A screen of cards whose handlers start activities from activity. activity comes from the
 * one-argument constructor, or from the host when the system re-creates the fragment through the
 * no-argument one.
 */
public class ProfileFragment extends Fragment {
    Activity activity;

    MaterialCardView signIn, notificationCard, shareCard, privacyPolicyCard, aboutAppCard;
    TextView appVersion;

    public ProfileFragment() {
    }

    public ProfileFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every handler below uses activity as the Context for its Intent, so this must run first.
        if (activity == null) activity = requireActivity();
        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        signIn = view.findViewById(R.id.www);
        notificationCard = view.findViewById(R.id.notificationCard);
        shareCard = view.findViewById(R.id.shareCard);
        privacyPolicyCard = view.findViewById(R.id.privacyPolicyCard);
        aboutAppCard = view.findViewById(R.id.aboutAppCard);
        appVersion = view.findViewById(R.id.appVersion);

        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "isLogin" is true after a logout and unset before the first sign-in; a verified
                // code stores false.
                if (activity.getSharedPreferences("loginScreen", Context.MODE_PRIVATE).getBoolean("isLogin", true)) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    startActivity(new Intent(activity, SettingsActivity.class));
                }
            }
        });

        notificationCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, NotificationActivity.class));
            }
        });

        shareCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // share app on social networks
                String link = "https://www.example/app";

                // Sends plain text built from the inviteText string resource, the link and a
                // trailing tag; createChooser makes the system ask the user for a target app each
                // time.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TITLE, "GridNews");
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("text/*");
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.inviteText) + "\n\n" + link + "\n\n" + "GN");
                startActivity(Intent.createChooser(intent, "Share via"));
            }
        });

        privacyPolicyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        aboutAppCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, AboutApp.class));
            }
        });

        // Returning true on ACTION_DOWN claims the gesture so that ACTION_UP and ACTION_CANCEL
        // arrive here. Because the view's own click detection is bypassed, ACTION_UP calls
        // performClick itself to run the click listener above.
        signIn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    signIn.animate().alpha(0.6f);

                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.performClick();

                    signIn.animate().alpha(1f);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // A cancelled gesture restores full opacity without a click.
                    signIn.animate().alpha(1f);
                    return true;
                } else {
                    // Other actions such as ACTION_MOVE are left unhandled.
                    return false;
                }
            }
        });

        // The version text is fixed here instead of being read from the installed package.
        appVersion.setText("GridNews v1.4");

        return view;
    }
}
