/*
 * Adapts Opstina items for list or spinner widgets using the item_opstina_filter row layout. Each
 * row gets a front icon picked from the item's image and code fields, a down-arrow when requested,
 * and the name. It is Filterable: the first filter copies the full list into sveOpstine. Later
 * queries match that copy against two names and two slugs and refill the displayed opstina list in
 * place. getCount and getItem read that list, and because it is the constructor's argument,
 * filtering changes the caller's ArrayList.
 */
package com.brinonia.edsrbije.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.brinonia.edsrbije.R;
import com.brinonia.edsrbije.classes.Opstina;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OpstinaFIlterAdapter extends ArrayAdapter<Opstina> implements Filterable {

    /**
     * The displayed items. It is the same instance the caller passed in, and publishResults clears
     * and refills it.
     */
    ArrayList<Opstina> opstina;
    Context context;

    /**
     * Null until the first filter. From then on it holds the full item set as it was at that
     * moment, and all queries search it.
     */
    List<Opstina> sveOpstine;

    public OpstinaFIlterAdapter(Context context, ArrayList<Opstina> opstina) {
        super(context, 0, opstina);
        this.context = context;
        this.opstina = opstina;
    }

    /**
     * Closed and dropdown views are built by the same method, so a selected item looks like its
     * dropdown row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getOpstinaView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getOpstinaView(position, convertView, parent);
    }

    /**
     * A null convertView is inflated from item_opstina_filter, and a non-null one is reused. Its
     * child views are located by ID on each call.
     */
    public View getOpstinaView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_opstina_filter, parent, false);
        }
        Opstina opstina_tip = getItem(position);
        TextView naziv = convertView.findViewById(R.id.naziv);
        ImageView front_icon = convertView.findViewById(R.id.icon);
        ImageView end_icon = convertView.findViewById(R.id.icon2);

        // equals is called on front_image and end_image, so both must be non-null. code matters
        // only for "brojilo" rows.
        String front_image = opstina_tip.getImage();
        String end_image = opstina_tip.getImageEnd();
        String code = opstina_tip.getCode();
        String name = opstina_tip.getName();

        if (opstina_tip != null) {

            // An unrecognised front_image sets no front icon, so a recycled row keeps the previous
            // row's icon.
            if (front_image.equals("opstina")) {
                front_icon.setImageDrawable(drawable(R.drawable.opstina));
            } else if (front_image.equals("naselja")) {
                front_icon.setImageDrawable(drawable(R.drawable.naselja));
            } else if (front_image.equals("brojilo")) {
                // Example: "JT" shows jednotarifno and "DT" shows dvotarifno. Any other code falls
                // to izaberi_tip_brojila.
                if (code.equals("JT")) {
                    front_icon.setImageDrawable(drawable(R.drawable.jednotarifno));
                } else if (code.equals("DT")) {
                    front_icon.setImageDrawable(drawable(R.drawable.dvotarifno));
                } else {
                    front_icon.setImageDrawable(drawable(R.drawable.izaberi_tip_brojila));
                }
            }

            // The end icon is the arrow for "arrow" and none otherwise.
            if (end_image.equals("arrow")) {
                end_icon.setImageDrawable(drawable(R.drawable.ic_arrow_down));
            } else {
                // The icon is set to null explicitly, so a recycled row loses an arrow left over
                // from an earlier item.
                end_icon.setImageDrawable(null);
            }

            naziv.setText(name);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return opstina.size();
    }

    @Override
    public Opstina getItem(int position) {
        return opstina.get(position);
    }

    /**
     * Ids are plain positions and shift after every filter.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Filter calls performFiltering off the UI thread and publishResults back on it.
     */
    Filter myFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            List<Opstina> tempList = new ArrayList<>();
            // The copy is taken lazily while opstina still holds every item. If it were taken
            // after a publish, the hidden items would be gone.
            if(sveOpstine == null){
                sveOpstine = new ArrayList<Opstina>();
                sveOpstine.addAll(opstina);
            }

            // No constraint, or an empty one, yields the whole snapshot.
            if (constraint != null && constraint.length() != 0) {
                constraint.toString().toLowerCase(Locale.getDefault());
                // Both sides are lowercased and compared by substring. Example: query "Ab" keeps
                // an item whose name is "cab". Every name and slug field must be non-null.
                String charString = constraint.toString().toLowerCase();

                for (int i = 0; i < sveOpstine.size(); i++) {
                    Opstina data = sveOpstine.get(i);

                    String nazivBG = data.getName();
                    String nazivLAT = data.getNameLat();
                    String slugBG = data.getSlug();
                    String slugLAT = data.getSlugLat();

                    if (nazivBG.toLowerCase().contains(charString.toString().toLowerCase())
                            || nazivLAT.toLowerCase().contains(charString.toString().toLowerCase())
                            || slugBG.toLowerCase().contains(charString.toString().toLowerCase())
                            || slugLAT.toLowerCase().contains(charString.toString().toLowerCase())){
                        tempList.add(data);
                    }
                }

                filterResults.count = tempList.size();
                filterResults.values = tempList;
            } else {
                // The snapshot is returned directly as the result list.
                filterResults.count = sveOpstine.size();
                filterResults.values = sveOpstine;
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Because the snapshot and the displayed list are different objects, clearing opstina
            // leaves the results intact. The cast is valid since both possible result lists are
            // ArrayLists.
            opstina.clear();
            opstina.addAll((ArrayList<Opstina>) results.values);
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return myFilter;
    }

    /**
     * Resolves a drawable against the stored context via ContextCompat.
     */
    private Drawable drawable(int res) {
        return ContextCompat.getDrawable(context, res);
    }
}
