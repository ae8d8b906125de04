package com.renvodex.player.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.renvodex.player.R;
import com.renvodex.player.fragment.TOPSFragment;
import com.renvodex.player.model.Channel;

import java.util.ArrayList;

/**
 * Shows Channel rows for a TOPSFragment with a LIVE label, a thumbnail and a favorite toggle, and
 * narrows them by a case-insensitive title search. allItems keeps a copy of the constructor's
 * items that every search reads from, while the adapter's own list is cleared and refilled with
 * each published result. Favorite state is asked of the fragment by row position, and a toggle
 * reports back to it through the position stored in the button's tag.
 */
public class ChannelAdapter extends ArrayAdapter<Channel> implements Filterable {

    private Context context;
    private int resource;
    /**
     * Answers isFavorite and receives toggleFavorite for each row position.
     */
    private TOPSFragment fragment;
    /**
     * Copy of the items taken at construction; each search reads it, never the narrowed list on
     * screen.
     */
    private ArrayList<Channel> allItems = new ArrayList<>();
    private ArrayList<Channel> filteredItems = new ArrayList<>();
    private ChannelFilter filter = new ChannelFilter();
    /**
     * Highest position animated so far, starting at -1 so row 0 animates; it is not reset by
     * filtering.
     */
    private int lastPosition = -1;

    public ChannelAdapter(TOPSFragment fragment, int resource, ArrayList<Channel> items) {
        super(fragment.getContext(), resource, items);

        this.context = fragment.getContext();
        this.resource = resource;
        this.fragment = fragment;
        // Must remain a distinct list from items, since publishResults clears the adapter's list
        // before refilling it from allItems.
        this.allItems = new ArrayList<Channel>(items);
        this.filteredItems = items;
    }

    @Override
    public Filter getFilter() {
        if(filter == null) {
            filter = new ChannelFilter();
        }

        return filter;
    }

    public class ViewHolder {
        public TextView title;
        public TextView time;
        public TextView content;
        public SimpleDraweeView image;
        public ToggleButton favoriteButton;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when there is no recycled view; otherwise the ViewHolder kept in the
        // view's tag is reused.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resource, null);

            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // The lookups are repeated on each bind, so the holder fields always match the views of
        // this row.
        holder.title = (TextView) convertView.findViewById(R.id.title);
        holder.content = (TextView) convertView.findViewById(R.id.content);
        holder.time = (TextView) convertView.findViewById(R.id.time);
        holder.image = (SimpleDraweeView) convertView.findViewById(R.id.image);
        holder.favoriteButton = (ToggleButton) convertView.findViewById(R.id.btn_favorite);

        Channel channel = getItem(position);

        holder.title.setText(channel.getTitle());
        holder.time.setText("LIVE");
        holder.content.setText(channel.getDescription());

        // A channel without a thumbnail clears the row's image.
        Uri uri = channel.getThumbnail() == null ? null : Uri.parse(channel.getThumbnail());

        Fresco.hasBeenInitialized();
        holder.image.setImageURI(uri);

        // The position is the index in the adapter's current list, which after a search is the
        // filtered list.
        boolean isFavorite = fragment.isFavorite(position);
        // Clear the tag first so setChecked does not trigger a toggle for a recycled row
        holder.favoriteButton.setTag(null);
        holder.favoriteButton.setChecked(isFavorite);
        // The new listener replaces the one left from the row's previous binding; it reads the
        // position from the tag at tap time, so it reports the row this view now shows.
        holder.favoriteButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Integer position = (Integer) compoundButton.getTag();
                if (position != null) {
                    fragment.toggleFavorite(position);
                }
            }
        });
        // Setting the tag last arms the listener; only changes after this point reach
        // toggleFavorite.
        holder.favoriteButton.setTag(position);

        animateItem(convertView, position);
        return convertView;
    }

    private void animateItem(View view, int position) {
        // Rows slide in only at a new highest position: with lastPosition 8, rebinding row 4 is
        // still, while row 9 animates and becomes the new mark.
        if(position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
            view.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * performFiltering runs on a worker thread and publishResults on the UI thread, where the
     * adapter's list is changed.
     */
    private class ChannelFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint, like an empty one, resets the list.
            String query = constraint == null ? "" : constraint.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();

            if (constraint != null && constraint.length() != 0) {
                ArrayList<Channel> listFilteredData = allItems;
                ArrayList<Channel> tempList = new ArrayList<Channel>(listFilteredData.size());

                for (int index = 0; index < listFilteredData.size(); index++) {
                    // Matches the lower-cased query anywhere in the lower-cased title: "news"
                    // matches "World NEWS 24".
                    if (listFilteredData.get(index).getTitle().toLowerCase().contains(query)) {
                        tempList.add(listFilteredData.get(index));
                    }
                }

                filterResults.values = tempList;
                filterResults.count = tempList.size();
            } else {
                // An empty query publishes the whole snapshot, bringing back every channel.
                filterResults.values = allItems;
                filterResults.count = allItems.size();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filteredItems = (ArrayList<Channel>)results.values;

            // When nothing matches, the shown items are cleared and the view is told its data is
            // invalid.
            if (results.count == 0) {
                clear();
                notifyDataSetInvalidated();
            } else {
                // Clearing first makes addAll replace the shown items instead of appending to
                // them.
                clear();
                addAll(filteredItems);
            }
        }
    }
}
