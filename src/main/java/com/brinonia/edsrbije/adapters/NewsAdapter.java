/*
 * Binds NewsEntity rows to the same news-card layout with title, date and a Glide image, without
 * any fade animation. A tap gives a click haptic on Android 10 and newer, then opens
 * SelectedNewsActivity with the entity's fields as extras. The backing list can be replaced whole
 * through updateData, which redraws everything, or extended through addMoreData, which appends to
 * the current list and announces only the new range. getNewsList hands back that same live list.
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
import com.brinonia.edsrbije.entity.NewsEntity;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    Activity activity;
    List<NewsEntity> newsEntities;
    /**
     * Obtained once in the constructor. Click listeners use it only on API 29 and above.
     */
    Vibrator vibrator;

    public NewsAdapter(Activity activity, List<NewsEntity> newsEntities) {
        this.activity = activity;
        this.newsEntities = newsEntities;
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_last_news, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position must be within newsEntities. The strings read here are both displayed and
        // captured by the click listener.
        NewsEntity newsEntity = newsEntities.get(position);

        String image = newsEntity.getImage();
        String name = newsEntity.getName();
        String date = newsEntity.getDate();
        String slug = newsEntity.getSlug();
        String tekst = newsEntity.getFirstText();

        holder.nameOtherNews.setText(name);
        holder.dateOtherNews.setText(date);

        // The news name is part of the cache signature, so entries with the same image URL but
        // different names are cached apart. The eds_logo drawable covers both the loading state
        // and a failed load.
        Glide.with(activity.getApplicationContext())
                .load(image)
                .apply(new RequestOptions().placeholder(R.drawable.eds_logo).signature(new ObjectKey(name)))
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.eds_logo)
                .error(R.drawable.eds_logo)
                .placeholder(R.drawable.eds_logo)
                .into(holder.imageOtherNews);
        holder.newsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activity, SelectedNewsActivity.class);
                intent.putExtra("NAME", name);
                intent.putExtra("DATE", date);
                intent.putExtra("SLUG", slug);
                intent.putExtra("FIRST", tekst);
                intent.putExtra("IMAGE", image);
                // The predefined click effect needs API 29. cancel clears any running vibration
                // before the new one starts, so repeated taps do not stack.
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
        return newsEntities.size();
    }

    /**
     * Returns the adapter's own list, not a copy. Changing it directly alters what is shown
     * without notifying the RecyclerView.
     */
    public List<NewsEntity> getNewsList() {
        return newsEntities;
    }

    /**
     * The adapter keeps the given list itself, so a later addMoreData appends into the caller's
     * list. That list must be mutable, because an unmodifiable list makes addAll throw
     * UnsupportedOperationException.
     */
    public void updateData(List<NewsEntity> data) {
        newsEntities = data;
        notifyDataSetChanged();
    }

    /**
     * The size is read before addAll, so the start index is the first new row. Example: with 20
     * rows and 10 new items, rows 20 to 29 are announced as inserted. An empty batch notifies a
     * range of zero.
     */
    public void addMoreData(List<NewsEntity> newNewsList) {
        int oldDataSize = newsEntities.size();
        newsEntities.addAll(newNewsList);
        notifyItemRangeInserted(oldDataSize, newNewsList.size());
    }

    /**
     * Keeps references to the image, the two text views and the clickable card of one inflated
     * row.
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
