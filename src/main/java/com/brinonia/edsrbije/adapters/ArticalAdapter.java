/*
 * Fills item_artical cards from Artical objects, one card per list entry. onBindViewHolder reads
 * the entry at the bound position, sets the text, fades in the Glide-loaded cover and attaches a
 * click listener. That listener's target depends on the host Activity's type. The list is held by
 * reference, so callers that change it must notify the adapter themselves.
 */
package com.brinonia.edsrbije.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brinonia.edsrbije.R;
import com.brinonia.edsrbije.activities.SearchActivity;
import com.brinonia.edsrbije.activities.SelectPDFActivity;
import com.brinonia.edsrbije.activities.SelectedArticalActivity;
import com.brinonia.edsrbije.classes.Artical;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

/**
 * Lists articles with title, year, issue number and cover. Tapping a row opens
 * SelectedArticalActivity with that article's slug, or SelectPDFActivity on the search screen.
 */
public class ArticalAdapter extends RecyclerView.Adapter<ArticalAdapter.ViewHolder> {

    Activity activity;
    ArrayList<Artical> listArtical;


    public ArticalAdapter(Activity activity, ArrayList<Artical> listArtical) {
        this.activity = activity;
        this.listArtical = listArtical;
        // In the constructor, no RecyclerView can be observing the adapter yet, so this
        // notification reaches no one.
        notifyDataSetChanged();
    }

    @Override
    public ArticalAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.item_artical, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        Artical artical = listArtical.get(i);

        String slug = artical.getSlug();
        String nazivCanka = artical.getName();
        String broj = artical.getNumber();
        String slikaCanka = artical.getImage();
        String godina = artical.getDate();

        viewHolder.titleArtical.setText(nazivCanka);
        // Both values get fixed Serbian labels. For example, date "2023" and number "4" render as
        // "2023. година" and "Број 4".
        viewHolder.year.setText(godina + ". година");
        viewHolder.number.setText("Број " + broj);

        // Alpha is reset on every bind so a recycled view fades in again. The 100 ms animation
        // runs whether or not Glide has finished loading.
        viewHolder.imageArtical.setAlpha(0f);
        // The application context ties the load to the app rather than to the activity lifecycle.
        // The logo placeholder shows until the cover arrives.
        Glide.with(activity.getApplicationContext()).load(slikaCanka).placeholder(R.drawable.eds_logo).into(viewHolder.imageArtical);
        viewHolder.imageArtical.animate().alpha(1f).setDuration(100).setInterpolator(new AccelerateInterpolator()).start();

        viewHolder.articalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both destinations receive the same "slug" extra.
                Intent i = new Intent(activity, activity instanceof SearchActivity ? SelectPDFActivity.class : SelectedArticalActivity.class);
                // slug was captured at bind time, so the tap opens the article bound to this
                // holder then, even if the list changes afterwards.
                i.putExtra("slug",slug);
                activity.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        return listArtical.size();
    }


    /**
     * Caches the five views of one row so each bind avoids repeated findViewById lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleArtical, year, number;
        ImageView imageArtical;
        MaterialCardView articalLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            titleArtical = itemView.findViewById(R.id.articalTitle);
            year = itemView.findViewById(R.id.year);
            number = itemView.findViewById(R.id.number);
            imageArtical = itemView.findViewById(R.id.imageArtical);
            articalLayout = itemView.findViewById(R.id.articalLayout);
        }
    }
}
