/*
 * Shows the dashboard's featured news as cards that fade in each time they are bound. The title
 * and date are set right away, while the image is loaded through Glide with the logo as
 * placeholder and error fallback. Tapping a card opens SelectedNewsActivity with the item's fields
 * plus an "ACTIVITY" extra of "dashboard". It also plays a slide-in-from-right transition.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.brinonia.edsrbije.R;
import com.brinonia.edsrbije.activities.SelectedNewsActivity;
import com.brinonia.edsrbije.classes.News;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

public class TopNewsAdapter extends RecyclerView.Adapter<TopNewsAdapter.ViewHolder>{

    Activity activity;
    ArrayList<News> newsList;

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes the caller makes
     * to that list only appear after the caller notifies the adapter.
     */
    public TopNewsAdapter(Activity activity, ArrayList<News> arrayList) {
        this.activity = activity;
        this.newsList = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_news, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The fields are captured as finals so the click listener sends the values of the item
        // bound to this holder at bind time.
        final News news = newsList.get(position);
        final String picture = news.getImage();
        final String name = news.getName();
        final String date = news.getDate();
        final String slug = news.getSlug();
        final String tekst = news.getFirstText();

        // Alpha is reset to 0 before the fade-in, because recycled holders keep the fully opaque
        // alpha of their previous item and would otherwise show no animation.
        holder.imageNews.setAlpha(0f);
        holder.nameNews.setAlpha(0f);
        holder.dateNews.setAlpha(0f);

        holder.nameNews.setText(name);
        holder.dateNews.setText(date);

        // Uses the application context, so the request is not tied to the activity lifecycle. The
        // title is the cache signature, and the logo is shown both while loading and when the load
        // fails.
        Glide.with(activity.getApplicationContext())
                .load(picture)
                .apply(new RequestOptions().placeholder(R.drawable.eds_logo).signature(new ObjectKey(name)))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.eds_logo)
                .error(R.drawable.eds_logo)
                .placeholder(R.drawable.eds_logo)
                .into(holder.imageNews);

        // All three views fade from 0 to 1 over 400 ms with an accelerating curve, so each bind
        // starts slowly and finishes quickly.
        holder.nameNews.animate().alpha(1f).setDuration(400).setInterpolator(new AccelerateInterpolator()).start();
        holder.dateNews.animate().alpha(1f).setDuration(400).setInterpolator(new AccelerateInterpolator()).start();
        holder.imageNews.animate().alpha(1f).setDuration(400).setInterpolator(new AccelerateInterpolator()).start();

        holder.newsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent gotoNews = new Intent(activity, SelectedNewsActivity.class);
                gotoNews.putExtra("NAME", name);
                gotoNews.putExtra("DATE", date);
                gotoNews.putExtra("SLUG", slug);
                gotoNews.putExtra("FIRST", tekst);
                gotoNews.putExtra("IMAGE", picture);
                // Unlike TopLastNewsAdapter, this adapter tags the launch with "dashboard", so the
                // opened screen can tell which list it came from.
                gotoNews.putExtra("ACTIVITY", "dashboard");
                activity.startActivity(gotoNews);
                // Must follow startActivity, because overridePendingTransition applies to the
                // transition that was just requested.
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    /**
     * Holds the card and its three child views, looked up once per inflated row and reused on
     * every rebind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageNews;
        TextView nameNews, dateNews;
        MaterialCardView newsLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            imageNews = itemView.findViewById(R.id.imageNews);
            nameNews = itemView.findViewById(R.id.nameNews);
            dateNews = itemView.findViewById(R.id.dateNews);
            newsLayout = itemView.findViewById(R.id.newsLayout);
        }





    }

}
