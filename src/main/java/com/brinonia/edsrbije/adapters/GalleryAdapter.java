/*
 * Shows Image entries as thumbnails loaded by Glide. Tapping one opens a frameless Dialog with the
 * same URL at full size and a close button. Each bind reloads the thumbnail and attaches a fresh
 * listener. Each tap inflates image_layout into a new dialog, so dialogs are never reused.
 */
package com.brinonia.edsrbije.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brinonia.edsrbije.R;
import com.brinonia.edsrbije.classes.Image;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    Activity activity;
    ArrayList<Image> imageList;
    Vibrator vibrator;


    public GalleryAdapter(Activity activity, ArrayList<Image> imageList) {
        this.activity = activity;
        this.imageList = imageList;
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        notifyDataSetChanged();
    }

    @Override
    public GalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.item_image, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        Image image = imageList.get(i);

        String url = image.getUrl();

        // Reset on each bind so recycled views fade in again, here over 400 ms.
        viewHolder.imageHolder.setAlpha(0f);
        // The error drawable matches the placeholder, so an unreachable URL leaves the logo in
        // place.
        Glide.with(activity.getApplicationContext()).load(url).error(R.drawable.eds_logo).placeholder(R.drawable.eds_logo).into(viewHolder.imageHolder);
        viewHolder.imageHolder.animate().alpha(1f).setDuration(400).setInterpolator(new AccelerateInterpolator()).start();

        viewHolder.imageHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built per tap and referenced only by the close button's listener and the window
                // system while shown.
                Dialog imageDialog = new Dialog(activity);
                View view = activity.getLayoutInflater().inflate(R.layout.image_layout, null);
                ImageView fullImage = view.findViewById(R.id.imageViewLayout);
                ImageButton close = view.findViewById(R.id.close);

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageDialog.dismiss();
                    }
                });

                // Loading starts before the dialog is shown, and Glide fills the view when the
                // download completes.
                Glide.with(activity.getApplicationContext()).load(url).error(R.drawable.eds_logo).placeholder(R.drawable.eds_logo).into(fullImage);

                // requestFeature must run before setContentView. Calling it after content is set
                // throws AndroidRuntimeException.
                imageDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                // A transparent background removes the default dialog frame, so only the inflated
                // layout is drawn.
                imageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                imageDialog.setContentView(view);
                imageDialog.show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }


    /**
     * Holds the single thumbnail view of one item_image row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageHolder;

        public ViewHolder(View itemView) {
            super(itemView);

            imageHolder = itemView.findViewById(R.id.imageHolder);
        }
    }
}
