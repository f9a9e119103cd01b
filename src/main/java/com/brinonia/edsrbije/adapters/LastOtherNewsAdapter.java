/*
 * Shows a list of News items as RecyclerView cards with title, date and a Glide-loaded image, and
 * fades the row's views in each time a row is bound. Tapping a card gives a click haptic on
 * Android 10 and newer, then opens SelectedNewsActivity with the item's name, date, slug, first
 * text and image as extras. The adapter holds the caller's ArrayList by reference. updateItem
 * replaces one entry and redraws only that row.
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

public class LastOtherNewsAdapter extends RecyclerView.Adapter<LastOtherNewsAdapter.ViewHolder> {

    Activity activity;
    ArrayList<News> newsList;
    /**
     * Looked up once in the constructor and shared by every row's click listener. It is used only
     * on API 29 and above.
     */
    Vibrator vibrator;

    public LastOtherNewsAdapter(Activity activity, ArrayList<News> newsList) {
        this.activity = activity;
        this.newsList = newsList;

        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_last_news, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The position must lie inside newsList, because ArrayList.get throws for any index
        // outside 0..size-1.
        News news = newsList.get(position);

        String image = news.getImage();
        String name = news.getName();
        String date = news.getDate();
        String slug = news.getSlug();
        String tekst = news.getFirstText();

        // Alpha is reset to 0 on every bind, so a recycled holder that is already at 1 still plays
        // the 200 ms fade-in below instead of showing the new content at once.
        holder.nameOtherNews.setAlpha(0f);
        holder.dateOtherNews.setAlpha(0f);
        holder.imageOtherNews.setAlpha(0f);

        holder.nameOtherNews.setText(name);
        holder.dateOtherNews.setText(date);

        // ObjectKey(name) adds the news name to the cache key, so the same URL under two names is
        // cached as two entries. DATA keeps the original downloaded bytes on disk. eds_logo is
        // shown while the image loads and again if it fails.
        Glide.with(activity.getApplicationContext())
                .load(image)
                .apply(new RequestOptions().placeholder(R.drawable.eds_logo).signature(new ObjectKey(name)))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.eds_logo)
                .error(R.drawable.eds_logo)
                .placeholder(R.drawable.eds_logo)
                .into(holder.imageOtherNews);

        holder.nameOtherNews.animate().alpha(1f).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
        holder.dateOtherNews.animate().alpha(1f).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
        holder.imageOtherNews.animate().alpha(1f).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();

        // The listener captures this bind's local strings, and each rebind replaces it, so a tap
        // always opens the item currently shown in the row.
        holder.newsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activity, SelectedNewsActivity.class);
                intent.putExtra("NAME", name);
                intent.putExtra("DATE", date);
                intent.putExtra("SLUG", slug);
                intent.putExtra("FIRST", tekst);
                intent.putExtra("IMAGE", image);
                // Predefined effects need API 29 (Q). On older devices the tap still opens the
                // news item, just without vibration. Calling cancel first stops any ongoing
                // vibration, so rapid taps do not queue effects.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    VibrationEffect vibrationEffect = VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK);
                    vibrator.cancel();
                    vibrator.vibrate(vibrationEffect);
                }

                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    /**
     * The position must already exist, or ArrayList.set throws IndexOutOfBoundsException.
     * notifyItemChanged rebinds only that row, which also replays its fade-in.
     */
    public void updateItem(int position, News item) {
        newsList.set(position, item);
        notifyItemChanged(position);
    }

    /**
     * Holds the row's views, looked up once per inflated item_selected_last_news layout and reused
     * across binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageOtherNews;
        TextView nameOtherNews, dateOtherNews;
        MaterialCardView newsLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imageOtherNews = itemView.findViewById(R.id.imageNews);
            nameOtherNews = itemView.findViewById(R.id.nameNews);
            dateOtherNews = itemView.findViewById(R.id.dateNews);
            newsLayout = itemView.findViewById(R.id.newsLayout);

        }
    }
}
