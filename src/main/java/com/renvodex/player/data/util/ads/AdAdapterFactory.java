package com.renvodex.player.data.util.ads;

import android.app.Activity;
import android.widget.ListAdapter;

import com.mopub.nativeads.MoPubAdAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

/**
 * Wraps a list's adapter so native ad rows, laid out by the view binder, go between its rows.
 */
public class AdAdapterFactory {

    public static MoPubAdAdapter createAdAdapter(Activity activity, ListAdapter adapter, ViewBinder viewBinder) {
        MoPubAdAdapter adAdapter = new MoPubAdAdapter(activity, adapter);
        // The renderer is registered before the adapter is returned, so ads loaded later have a
        // layout for their rows.
        adAdapter.registerAdRenderer(new MoPubStaticNativeAdRenderer(viewBinder));
        return adAdapter;
    }
}
