/*
 * Backs the Category rows of a CategoriasFragment and narrows them by a case-insensitive name
 * search. The constructor keeps a private copy of the items in allItems, while rows are drawn from
 * the list handed to ArrayAdapter; the filter always searches allItems, and publishResults
 * replaces the adapter's contents with the matches. getView binds name, description and image into
 * each row and slides a row in the first time a higher position appears.
 */
package com.renvodex.player.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renvodex.player.R;
import com.renvodex.player.fragment.CategoriasFragment;
import com.renvodex.player.model.Category;

import java.util.ArrayList;

public class CategoryAdapter extends ArrayAdapter<Category> implements Filterable {

    private Context context;
    private int resource;
    private CategoriasFragment fragment;
    /**
     * Snapshot taken at construction; every search starts from it, so typing "ne" after "new"
     * still finds items that "new" had hidden, and later changes to the caller's list are not
     * seen.
     */
    private ArrayList<Category> allItems = new ArrayList<>();
    private ArrayList<Category> filteredItems = new ArrayList<>();
    private CategoryFilter filter = new CategoryFilter();
    /**
     * Highest position animated so far; -1 lets position 0 animate first. Filtering does not reset
     * it.
     */
    private int lastPosition = -1;

    public CategoryAdapter(CategoriasFragment fragment, int resource, ArrayList<Category> items) {
        super(fragment.getContext(), resource, items);

        this.context = fragment.getContext();
        this.resource = resource;
        this.fragment = fragment;
        // The copy must stay separate from items: publishResults clears the adapter's list before
        // addAll, and allItems is the source that has to survive that clear.
        this.allItems = new ArrayList<Category>(items);
        this.filteredItems = items;
    }

    @Override
    public Filter getFilter() {
        if(filter == null) {
            filter = new CategoryFilter();
        }

        return filter;
    }

    public class ViewHolder {
        public TextView title;
        public TextView time;
        public TextView content;
        public SimpleDraweeView image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; a recycled view brings back the
        // ViewHolder stored in its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resource, null);

            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // The child views are looked up again on every call, so the holder always points at the
        // views of the row being bound.
        holder.title = (TextView) convertView.findViewById(R.id.title);
        holder.content = (TextView) convertView.findViewById(R.id.content);
        holder.time = (TextView) convertView.findViewById(R.id.time);
        holder.image = (SimpleDraweeView) convertView.findViewById(R.id.image);

        Category category = getItem(position);

        holder.title.setText(category.getName());
        holder.time.setText("Categoria");
        holder.content.setText(category.getDescription());

        // There is no null check here, so each category needs a non-null image string.
        Uri uri = Uri.parse(category.getImage());

        holder.image.setImageURI(uri);

        animateItem(convertView, position);
        return convertView;
    }

    private void animateItem(View view, int position) {
        // Only positions beyond any animated before slide in: after rows 0 to 5 have animated,
        // rebinding row 3 while scrolling back shows no animation, while row 6 does.
        if(position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
            view.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * performFiltering runs on a worker thread and publishResults on the UI thread, so only
     * publishResults changes the adapter's list.
     */
    private class CategoryFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint, like an empty one, resets the list.
            String query = constraint == null ? "" : constraint.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();

            if (constraint != null && constraint.length() != 0) {
                ArrayList<Category> listFilteredData = allItems;
                ArrayList<Category> tempList = new ArrayList<Category>(listFilteredData.size());

                for (int index = 0; index < listFilteredData.size(); index++) {
                    // Case-insensitive substring match on the name: the query "Spo" becomes "spo"
                    // and matches "Sports".
                    if (listFilteredData.get(index).getName().toLowerCase().contains(query)) {
                        tempList.add(listFilteredData.get(index));
                    }
                }

                filterResults.values = tempList;
                filterResults.count = tempList.size();
            } else {
                // An empty query publishes allItems itself, restoring every item captured at
                // construction.
                filterResults.values = allItems;
                filterResults.count = allItems.size();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filteredItems = (ArrayList<Category>)results.values;

            // When nothing matches, the shown items are cleared and the view is told its data is
            // invalid.
            if (results.count == 0) {
                clear();
                notifyDataSetInvalidated();
            } else {
                // Clearing before adding the matches replaces the contents rather than appending
                // to them.
                clear();
                addAll(filteredItems);
            }
        }
    }
}
