/*
 * Shows a searchable list of municipalities as cards and lets the user subscribe to one of them.
 * Tapping a card opens a bottom sheet with the municipality name and a subscribe button.
 * Subscribing creates a notification channel whose id is the municipality slug, subscribes to the
 * Firebase Cloud Messaging topic of the same name, and stores the name and slug in the
 * "loginScreen" preferences. It then opens SubsribeActivity and finishes the host activity.
 * filterList replaces the backing list when the caller narrows the results.
 */
package com.brinonia.edsrbije.adapters;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brinonia.edsrbije.R;
import com.brinonia.edsrbije.activities.SubsribeActivity;
import com.brinonia.edsrbije.classes.Opstine;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

public class OpstineAdapter extends RecyclerView.Adapter<OpstineAdapter.ViewHolder>{

    /**
     * Host activity used to inflate the bottom sheet, read preferences, get the notification
     * service, start SubsribeActivity and finish itself, so the adapter must not outlive it.
     */
    Activity activity;
    /**
     * Backing list that filterList replaces as a whole, so bound positions always index the most
     * recently supplied list.
     */
    ArrayList<Opstine> listOpstine;
    /**
     * Assigned when a card is tapped and then read by that sheet's subscribe listener, so it is
     * always set before the editor is requested.
     */
    SharedPreferences loginScreen;


    public OpstineAdapter(Activity activity, ArrayList<Opstine> listOpstine) {
        this.activity = activity;
        this.listOpstine = listOpstine;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_opstine, parent, false);
        return new OpstineAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder( @NonNull ViewHolder holder, int position) {

        // The name and slug are captured as finals per bind, so each card's listeners act on the
        // item bound at that position even after the holder is recycled and rebound.
        Opstine opstine = listOpstine.get(position);

        String kod = opstine.getCode();
        final String naziv = opstine.getName();
        final String slug = opstine.getSlug();

        holder.titleOpstina.setText(naziv);

        holder.opstinaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity, R.style.BottomSheetDialogTheme);

                final View bottomSheetOpstina = LayoutInflater.from(activity).inflate(R.layout.bottom_opstina, activity.findViewById(R.id.bottom_opstina_layout));

                final TextView opstina = bottomSheetOpstina.findViewById(R.id.opstina);
                final TextView tekstOpisa = bottomSheetOpstina.findViewById(R.id.tekstOpisa);
                final Button subsribe = bottomSheetOpstina.findViewById(R.id.subsribe);


                opstina.setText(naziv);

                // This is the same "loginScreen" file that PlannedAdapter reads to highlight the
                // chosen municipality in the outage list.
                loginScreen = activity.getSharedPreferences("loginScreen", activity.MODE_PRIVATE);
                loginScreen.getString("opstinaslug", "");

                // Steps run in order: create the channel and start the topic subscription, then
                // write the three preferences with apply (visible in memory at once, written to
                // disk in the background), then navigate. finish() removes this screen from the
                // back stack.
                subsribe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        createNotificationChannel(slug);
                        SharedPreferences.Editor spLogin = loginScreen.edit();
                        spLogin.putBoolean("opstina", false);
                        spLogin.putString("opstinanaziv", naziv);
                        spLogin.putString("opstinaslug", slug);
                        spLogin.apply();
                        activity.startActivity(new Intent(activity, SubsribeActivity.class));
                        activity.finish();
                    }
                });

                bottomSheetDialog.setContentView(bottomSheetOpstina);
                bottomSheetDialog.show();

            }
        });
    }

    @Override
    public int getItemCount() {
        return listOpstine.size();
    }

    /**
     * Swaps the reference instead of editing the old list, so the caller's full list stays intact
     * for the next filter; notifyDataSetChanged rebinds every visible row.
     */
    public void filterList(ArrayList<Opstine> filteredList) {
        listOpstine = filteredList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        MaterialCardView opstinaLayout;
        TextView titleOpstina;


        public ViewHolder(View itemView) {
            super(itemView);

            opstinaLayout = itemView.findViewById(R.id.opstinaLayout);
            titleOpstina = itemView.findViewById(R.id.titleOpstina);

        }
    }

    private int color(int id) {
        return ContextCompat.getColor(activity, id);
    }

    /**
     * The channel id and the topic are both the raw slug, and only the visible name is
     * capitalised. The slug must be non-empty because substring(0, 1) needs one character. For
     * example, "kragujevac" gives "K" + "ragujevac" = "Kragujevac".
     */
    private void createNotificationChannel(String item) {
        // Create the NotificationChannel for the chosen municipality and subscribe to its topic
        String naslovN = item;
        String first = naslovN.substring(0, 1).toUpperCase();
        String naslovNo = first + naslovN.substring(1);
        CharSequence name = naslovNo;
        String description = "Kanal namenjen za servis obaveštavanja planiranih isključenja. Prijavili ste se za Opštinu " + naslovNo + ".";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(item, name, importance);
        channel.setDescription(description);
        // Register the channel with the system; you can't change the importance
        // or other notification behaviors after this
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
        // The subscription finishes asynchronously and only its outcome is logged. The subscribe
        // listener continues to SubsribeActivity without waiting, so a failed subscription does
        // not block navigation.
        FirebaseMessaging.getInstance().subscribeToTopic(item)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        String msg = "ED Srbije Subscribed";
                        if (!task.isSuccessful()) {
                            msg = "Subscribe failed";
                        }
                        Log.d("Firebase", msg);
                    }
                });
    }

}
