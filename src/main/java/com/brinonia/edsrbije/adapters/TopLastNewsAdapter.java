/*
 * Lists the latest news items as cards with a title, a date and an image loaded through Glide.
 * Tapping a card opens SelectedNewsActivity and passes the item's fields as intent extras. On API
 * 29 and above it first plays a predefined click vibration. updateItem lets the owner replace one
 * item and rebind only that row.
 */
package com.brinonia.edsrbije.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class TopLastNewsAdapter extends RecyclerView.Adapter<TopLastNewsAdapter.ViewHolder>{

    Activity activity;
    ArrayList<News> newsList;
    /**
     * Obtained once in the constructor and shared by the click listeners of every row.
     */
    Vibrator vibrator;

    public TopLastNewsAdapter(Activity activity, ArrayList<News> newsList) {
        this.activity = activity;
        this.newsList = newsList;
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_last_news, parent, false);
        return new TopLastNewsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The fields are copied into finals so the click listener sends the values of the item
        // bound at this position when the tap happens.
        final News news = newsList.get(position);

        final String picture = news.getImage();
        final String name = news.getName();
        final String slug = news.getSlug();
        final String date = news.getDate();
        final String first = news.getFirstText();

        holder.nameNews.setText(name);
        holder.dateNews.setText(date);

        // The cache signature is the news title, so the same image URL under a different title is
        // cached as a separate entry. DiskCacheStrategy.DATA stores the downloaded source bytes on
        // disk. The logo is shown until the load completes.
        Glide.with(holder.imageNews.getContext())
                .load(picture)
                .apply(new RequestOptions().placeholder(R.drawable.eds_logo).signature(new ObjectKey(name)))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.eds_logo)
                .into(holder.imageNews);

        holder.newsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These five extras make up the whole article handoff to SelectedNewsActivity; the
                // target reads them back by these exact keys.
                Intent gotoNews = new Intent(activity, SelectedNewsActivity.class);
                gotoNews.putExtra("NAME", name);
                gotoNews.putExtra("SLUG", slug);
                gotoNews.putExtra("DATE", date);
                gotoNews.putExtra("FIRST", first);
                gotoNews.putExtra("IMAGE", picture);
                // VibrationEffect.createPredefined needs API 29. Older devices skip the haptic
                // feedback and still open the article.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    VibrationEffect vibrationEffect = VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK);
                    // Clear any active vibrations by canceling them.
                    vibrator.cancel();
                    vibrator.vibrate(vibrationEffect);

                }
                activity.startActivity(gotoNews);
            }
        });
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageNews;
        TextView nameNews, dateNews;
        MaterialCardView newsLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            imageNews = itemView.findViewById(R.id.newsPicture);
            nameNews = itemView.findViewById(R.id.titleNews);
            dateNews = itemView.findViewById(R.id.date);
            newsLayout = itemView.findViewById(R.id.topNewsLayout);
        }
    }

    /**
     * Replaces the item in place and calls notifyItemChanged, so only that row is rebound. The
     * position must already exist in the list, because ArrayList.set does not append.
     */
    public void updateItem(int position, News item) {
        newsList.set(position, item);
        notifyItemChanged(position);
    }

}
