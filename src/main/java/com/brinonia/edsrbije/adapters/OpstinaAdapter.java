/*
 * Supplies rows of Opstina items to list or spinner widgets. Each row shows a front icon chosen
 * from the item's image and code fields, an optional down-arrow and the name. Filtering first
 * snapshots the full list into sveOpstine. Every query then searches that snapshot on four name
 * and slug fields and writes the matches back into the opstina list, which getCount and getItem
 * read. Because the shown list is cleared and refilled in place, the ArrayList passed to the
 * constructor changes with each filter.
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

public class OpstinaAdapter extends ArrayAdapter<Opstina> implements Filterable {

    /**
     * The list currently shown. It is the caller's instance, and publishResults rewrites its
     * contents on every filter.
     */
    ArrayList<Opstina> opstina;
    Context context;

    /**
     * Stays null until the first filter runs, then holds a full copy of opstina from that moment.
     * Items added to opstina later are not searched.
     */
    List<Opstina> sveOpstine;

    public OpstinaAdapter(Context context, ArrayList<Opstina> opstina) {
        super(context, 0, opstina);
        this.context = context;
        this.opstina = opstina;
    }

    /**
     * The closed view and the dropdown rows share one row builder, so both look the same.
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
     * An existing convertView is reused, and only a null one is inflated. Its child views are
     * looked up again on every call.
     */
    public View getOpstinaView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_opstina, parent, false);
        }
        Opstina opstina_tip = getItem(position);
        TextView naziv = convertView.findViewById(R.id.naziv);
        ImageView front_icon = convertView.findViewById(R.id.icon);
        ImageView end_icon = convertView.findViewById(R.id.icon2);

        // front_image, end_image and name are read for every row, and equals is called on the
        // first two, so they must be non-null. code is compared only when front_image is
        // "brojilo".
        String front_image = opstina_tip.getImage();
        String end_image = opstina_tip.getImageEnd();
        String code = opstina_tip.getCode();
        String name = opstina_tip.getName();

        if (opstina_tip != null) {

            // If front_image matches none of the three values, the front icon is left untouched,
            // so a reused row keeps the icon it last showed.
            if (front_image.equals("opstina")) {
                front_icon.setImageDrawable(drawable(R.drawable.opstina));
            } else if (front_image.equals("naselja")) {
                front_icon.setImageDrawable(drawable(R.drawable.naselja));
            } else if (front_image.equals("brojilo")) {
                // Example: code "JT" gives the jednotarifno icon and "DT" gives dvotarifno. Any
                // other code, including an empty one, gives izaberi_tip_brojila.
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
                // Clearing the drawable keeps a reused row from carrying over an arrow from an
                // earlier item.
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
     * The id equals the position, so an item's id changes whenever filtering reorders or shrinks
     * the list.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread.
     */
    Filter myFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            List<Opstina> tempList = new ArrayList<>();
            // The snapshot has to be taken before the first publishResults clears opstina,
            // otherwise the unfiltered items would be lost.
            if(sveOpstine == null){
                sveOpstine = new ArrayList<Opstina>();
                sveOpstine.addAll(opstina);
            }

            // A null or empty constraint returns the whole snapshot.
            if (constraint != null && constraint.length() != 0) {
                constraint.toString().toLowerCase(Locale.getDefault());
                // The match is a lowercase substring test. Example: query "AB" becomes "ab" and
                // keeps an item whose slugLat is "xabc". All four fields of every item must be
                // non-null.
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
                // values is the snapshot object itself, not a copy.
                filterResults.count = sveOpstine.size();
                filterResults.values = sveOpstine;
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // opstina and sveOpstine are separate lists, so clearing opstina does not empty the
            // snapshot even when the results are the snapshot. The cast holds because both result
            // lists are ArrayList instances.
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
     * Loads a drawable resource through ContextCompat using the context given to the constructor.
     */
    private Drawable drawable(int res) {
        return ContextCompat.getDrawable(context, res);
    }
}
