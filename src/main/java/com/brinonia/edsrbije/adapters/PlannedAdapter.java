/*
 * Renders the list of planned power cuts, with each row showing the municipality, the time window
 * and the affected streets. On every bind it compares the row's slug with the "opstinaslug" value
 * that OpstineAdapter stores on subscribe. Rows for the user's chosen municipality get a red
 * background on the time field and dark red municipality text.
 */
package com.brinonia.edsrbije.adapters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brinonia.edsrbije.R;
import com.brinonia.edsrbije.classes.Planned;

import java.util.ArrayList;

public class PlannedAdapter extends RecyclerView.Adapter<PlannedAdapter.ViewHolder>{

    Activity activity;
    ArrayList<Planned> listPlanned;
    SharedPreferences loginScreen;


    public PlannedAdapter(Activity activity, ArrayList<Planned> listPlanned) {
        this.activity = activity;
        this.listPlanned = listPlanned;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_iskljucenja, parent, false);
        return new PlannedAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder( @NonNull ViewHolder holder, int position) {

        Planned planned = listPlanned.get(position);
        String opstina = planned.getOpstina();
        String slugOpstina = planned.getSlug();
        String satnica = planned.getSatnica();
        String ulice = planned.getUlice();

        // Read on every bind, so a slug saved after the adapter was built still affects the
        // styling of rows bound later.
        loginScreen = activity.getSharedPreferences("loginScreen", activity.MODE_PRIVATE);
        String slugZaProveru = loginScreen.getString("opstinaslug", "");

        // Both branches set the background and the colour because holders are recycled. Without
        // the else branch, a highlighted row's styling would carry over to an unrelated row that
        // reuses the same views.
        if (slugZaProveru.equals(slugOpstina)) {
            holder.satnice.setBackground(drawable(R.drawable.background_red_bottom));
            holder.opstina.setTextColor(color(R.color.darkRed));
        } else {
            holder.satnice.setBackground(null);
            holder.opstina.setTextColor(color(R.color.mainTextColor));
        }

        holder.satnice.setText(satnica);
        holder.opstina.setText(opstina);
        holder.ulice.setText(ulice);

    }

    @Override
    public int getItemCount() {
        return listPlanned.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView satnice;
        TextView opstina;
        TextView ulice;


        public ViewHolder(View itemView) {
            super(itemView);

            opstina = itemView.findViewById(R.id.opstinaNaziv);
            satnice = itemView.findViewById(R.id.satniceNaziv);
            ulice = itemView.findViewById(R.id.uliceTekst);

        }
    }

    /**
     * Wraps ContextCompat so that the bind code resolves colours and drawables through the host
     * activity.
     */
    private int color(int id) {
        return ContextCompat.getColor(activity, id);
    }

    private Drawable drawable(int id) {
        return ContextCompat.getDrawable(activity, id);
    }
}
