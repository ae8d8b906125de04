// Stand-in for MoPub's native ad adapter: an ad service that is not reached here, so no ad row
// ever arrives and the wrapped adapter's rows pass through unchanged, positions included.
package com.mopub.nativeads;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;

public class MoPubAdAdapter extends BaseAdapter implements Filterable {

    private final ListAdapter adapter;

    public MoPubAdAdapter(Activity activity, ListAdapter originalAdapter) {
        adapter = originalAdapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
    }

    /**
     * No ads are requested here, unlike MoPub, which fetches ads for the unit id and inserts them
     * as rows.
     */
    public void loadAds(String adUnitId) {
    }

    public void clearAds() {
    }

    public int getOriginalPosition(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapter.getView(position, convertView, parent);
    }

    @Override
    public Filter getFilter() {
        return ((Filterable) adapter).getFilter();
    }
}
