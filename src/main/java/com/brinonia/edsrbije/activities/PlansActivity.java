/*
 * Shows a branch's name and four day cards, for today and the next three days, in an edge-to-edge
 * layout. Each card opens PlannedActivity with the branch code, the branch's display name and that
 * day's date as yyyy-M-dd. All four dates are worked out once in onCreate, so a screen left open
 * past midnight keeps the earlier days.
 */
package com.brinonia.edsrbije.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.brinonia.edsrbije.R;
import com.brinonia.edsrbije.classes.Ogranak;
import com.google.android.material.card.MaterialCardView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PlansActivity extends AppCompatActivity {

    ImageButton back;
    MaterialCardView danas,sutra,prekosutra, trecidan;
    TextView ogranakTitle;
    String ogranak;
    SharedPreferences loginScreen;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_plans);
        // EdgeToEdge draws under the system bars, so the root view is padded by their insets. The
        // insets are returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        loginScreen = getSharedPreferences("loginScreen", Context.MODE_PRIVATE);
        // The branch code arrives under the upper-case "OGRANAK" key and is passed on under the
        // lower-case "ogranak" key that PlannedActivity reads.
        ogranak = getIntent().getStringExtra("OGRANAK");

        back = findViewById(R.id.back);
        ogranakTitle = findViewById(R.id.ogranakNaziv);
        danas = findViewById(R.id.danas);
        sutra = findViewById(R.id.sutra);
        prekosutra = findViewById(R.id.prekosutra);
        trecidan = findViewById(R.id.trecidani);

        // The calendar moves forward one day at a time. Adding to DAY_OF_YEAR carries past the end
        // of a month or year, so the last day of a year is followed by the first day of the next.
        Calendar calendar = Calendar.getInstance();
        Date danasDate = calendar.getTime();
        calendar.add(Calendar.DAY_OF_YEAR,1);
        Date sutraDate = calendar.getTime();
        calendar.add(Calendar.DAY_OF_YEAR,1);
        Date prekosutraDate = calendar.getTime();
        calendar.add(Calendar.DAY_OF_YEAR,1);
        Date trecidanDate = calendar.getTime();

        // Must match the pattern PlannedActivity parses: the month is not padded but the day is,
        // so the fifth of March gives "-3-05" after the year.
        DateFormat formatter = new SimpleDateFormat("yyyy-M-dd");
        String danasNew = formatter.format(danasDate);
        String sutraNew = formatter.format(sutraDate);
        String prekosutraNew = formatter.format(prekosutraDate);
        String trecidanNew = formatter.format(trecidanDate);
        // Resolved once and captured by all four click listeners, so PlannedActivity gets the name
        // without looking it up again.
        String ogranakNaziv = new Ogranak().getOgranakName(ogranak);
        ogranakTitle.setText(ogranakNaziv);

        // The four card listeners are identical except for the date they pass, from today through
        // three days ahead.
        danas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =  new Intent(PlansActivity.this, PlannedActivity.class);
                intent.putExtra("ogranak", ogranak);
                intent.putExtra("ogranakNaziv", ogranakNaziv);
                intent.putExtra("datum", danasNew);
                startActivity(intent);

            }
        });
        sutra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =  new Intent(PlansActivity.this, PlannedActivity.class);
                intent.putExtra("ogranak", ogranak);
                intent.putExtra("ogranakNaziv", ogranakNaziv);
                intent.putExtra("datum", sutraNew);
                startActivity(intent);
            }
        });
        prekosutra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =  new Intent(PlansActivity.this, PlannedActivity.class);
                intent.putExtra("ogranak", ogranak);
                intent.putExtra("ogranakNaziv", ogranakNaziv);
                intent.putExtra("datum", prekosutraNew);
                startActivity(intent);
            }
        });
        trecidan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =  new Intent(PlansActivity.this, PlannedActivity.class);
                intent.putExtra("ogranak", ogranak);
                intent.putExtra("ogranakNaziv", ogranakNaziv);
                intent.putExtra("datum", trecidanNew);
                startActivity(intent);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

    }

    private int color(int resId) {
        return ContextCompat.getColor(this, resId);
    }
}
