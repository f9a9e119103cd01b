/*
 * Lists Media entries as cards showing title, date and source name, and picks an icon from the
 * entry's type string. Only entries of type "link" start an activity on tap: WebViewActivity, with
 * the link as URL, the marker "inapp" and the source name as title. "pdf" entries get a PDF icon,
 * and every other type gets an image icon. The adapter reads the caller's ArrayList directly and
 * never changes it.
 */
package com.brinonia.edsrbije.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brinonia.edsrbije.R;
import com.brinonia.edsrbije.activities.WebViewActivity;
import com.brinonia.edsrbije.classes.Media;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {

    ArrayList<Media> listMedia;
    Activity activity;

    public MediaAdapter(Activity activity, ArrayList<Media> listMedia) {
        this.activity = activity;
        this.listMedia = listMedia;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The position must lie inside listMedia. Every getter result goes straight into a
        // TextView or a comparison.
        Media media = listMedia.get(position);

        String title = media.getTitle();
        String link = media.getLink();
        String type = media.getType();
        String date = media.getDate();
        String mediji = media.getMedia();

        holder.titleMedia.setText(title);
        holder.date.setText(date);
        holder.media.setText(mediji);

        // type must not be null, because equals is called on it. The match is case-sensitive, so
        // "Link" or "PDF" falls through to the image-icon branch.
        if (type.equals("link")) {
            holder.typeLogo.setImageDrawable(drawable(R.drawable.ic_web_url));
            // A listener is assigned in every branch, because setOnClickListener replaces the old
            // one. Without that, a recycled holder that last showed a link row would keep opening
            // that link.
            holder.mediaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The intent is built with the application context but started from the
                    // activity, so no new-task flag is needed.
                    Intent intent = new Intent(activity.getApplicationContext(), WebViewActivity.class);
                    intent.putExtra("URL", link);
                    intent.putExtra("ACTIVITY", "inapp");
                    intent.putExtra("TITLE", mediji);
                    activity.startActivity(intent);
                }
            });
        } else if (type.equals("pdf")) {
            holder.typeLogo.setImageDrawable(drawable(R.drawable.ic_pdf));
            holder.mediaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        } else {
            holder.typeLogo.setImageDrawable(drawable(R.drawable.ic_image));
            holder.mediaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return listMedia.size();
    }

    /**
     * Resolves a drawable resource against the activity, so theme attributes inside the drawable
     * use the activity's theme.
     */
    private Drawable drawable(int res) {
        return ContextCompat.getDrawable(activity, res);
    }

    /**
     * Caches the four child views and the card of one item_media row, so binds do not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        MaterialCardView mediaLayout;
        TextView titleMedia, date, media;
        ImageView typeLogo;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            titleMedia = itemView.findViewById(R.id.titleMedia);
            date = itemView.findViewById(R.id.date);
            media = itemView.findViewById(R.id.media);

            typeLogo = itemView.findViewById(R.id.typeLogo);

            mediaLayout = itemView.findViewById(R.id.mediaLayout);
        }
    }
}
