/*
 * Binds Artical covers into item_top_artical cards that show only the image. A tap opens
 * SelectedArticalActivity with the article's slug and a slide transition. A touch listener
 * consumes the down, up and cancel events itself. It dims the card on press and calls performClick
 * on release, so the click listener runs from the touch handler rather than from the view's own
 * gesture detection.
 */
package com.brinonia.edsrbije.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brinonia.edsrbije.R;
import com.brinonia.edsrbije.activities.SelectedArticalActivity;
import com.brinonia.edsrbije.classes.Artical;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;

public class ArticalTopAdapter extends RecyclerView.Adapter<ArticalTopAdapter.ViewHolder> {

    Activity activity;
    ArrayList<Artical> listArtical;

    public ArticalTopAdapter(Activity activity, ArrayList<Artical> listArtical) {
        this.activity = activity;
        this.listArtical = listArtical;
        // No RecyclerView can be observing yet in the constructor, so this call has no effect on
        // display.
        notifyDataSetChanged();
    }

    @Override
    public ArticalTopAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View view = layoutInflater.inflate(R.layout.item_top_artical, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        Artical artical = listArtical.get(i);

        String slug = artical.getSlug();
        String image = artical.getImage();

        // Reset to transparent on each bind so recycled cards fade in again over 100 ms.
        viewHolder.imageArtical.setAlpha(0f);
        Glide.with(activity.getApplicationContext()).load(image).placeholder(R.drawable.eds_logo).into(viewHolder.imageArtical);
        viewHolder.imageArtical.animate().alpha(1f).setDuration(100).setInterpolator(new AccelerateInterpolator()).start();

        viewHolder.cardTopArtical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, SelectedArticalActivity.class);
                i.putExtra("slug",slug);
                activity.startActivity(i);
                // Must come right after startActivity to replace the default transition for that
                // launch.
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        viewHolder.cardTopArtical.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning true keeps the view's own touch handling from running, which is why
                // the up branch must fire the click explicitly.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    viewHolder.cardTopArtical.animate().alpha(0.6f);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // performClick is what triggers the click listener above, because this
                    // listener has consumed the gesture.
                    v.performClick();
                    viewHolder.cardTopArtical.animate().alpha(1f);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // A cancel, such as when the parent list takes over for a scroll, restores the
                    // alpha without clicking.
                    viewHolder.cardTopArtical.animate().alpha(1f);
                    return true;
                }

                // Other actions such as ACTION_MOVE return false and fall through to the view's
                // default handling.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return listArtical.size();
    }


    /**
     * Caches the card, its image and the inner layout for one row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageArtical;
        RelativeLayout articalLayout;
        MaterialCardView cardTopArtical;

        public ViewHolder(View itemView) {
            super(itemView);

            imageArtical = itemView.findViewById(R.id.imageArtical);
            articalLayout = itemView.findViewById(R.id.articalLayout);
            cardTopArtical = itemView.findViewById(R.id.cardTopArtical);

        }
    }
}
