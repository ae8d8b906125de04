/*
 * Shows the top channels list. onCreateView shows the loader and starts a TopsLoadTask for the
 * application's top-channels URL. onPostExecute then either shows one error snackbar or parses the
 * LIVETV array into a new ChannelAdapter. setupAdapter wraps that adapter with native ad rows
 * unless ads are disabled. A tap maps the list position back through the ad adapter before playing
 * the channel. Favorite state is read and toggled by row position through the SQLite helper made
 * in onCreate.
 */
package com.renvodex.player.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.renvodex.player.R;
import com.renvodex.player.MotdLoader;
import com.renvodex.player.adapter.ChannelAdapter;
import com.renvodex.player.application.Instance;
import com.renvodex.player.data.AppConfig;
import com.renvodex.player.data.network.HttpRequestClient;
import com.renvodex.player.data.util.AdsExpiry;
import com.renvodex.player.data.util.FavoriteDbHelper;
import com.renvodex.player.data.util.ads.AdAdapterFactory;
import com.renvodex.player.model.Channel;
import com.renvodex.player.playerutil.TvPlay;
import com.mopub.nativeads.MoPubAdAdapter;
import com.mopub.nativeads.ViewBinder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the top channels from the application's top channels URL, answered under the same
 * "LIVETV" key as a category, and starts playback on a tap.
 */
public class TOPSFragment extends Fragment {

    View view;
    /**
     * Replaced wholesale after a successful load; the adapter made in onCreateView holds the
     * initial empty list.
     */
    private ArrayList<Channel> items = new ArrayList<Channel>();

    public ListView listView;
    /**
     * Public so the main activity's search can filter it. After a successful load it refers to the
     * adapter built from the parsed list.
     */
    public ChannelAdapter adapter;

    FavoriteDbHelper favoritesDb;
    /**
     * Stays null if setupAdapter never wraps the list, and the tap handler then uses positions as
     * they are.
     */
    MoPubAdAdapter adsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        favoritesDb = new FavoriteDbHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_category_items, container, false);
        setHasOptionsMenu(true);

        listView = (ListView) view.findViewById(R.id.mListViewLay);
        // The adapter is made here, but the list view gets no adapter until a successful load
        // calls setupAdapter.
        adapter = new ChannelAdapter(this, R.layout.row_tops, items);

        Instance applicationInstance = ((Instance) getActivity().getApplicationContext());
        new TopsLoadTask(applicationInstance.getTopChannelsUrl()).execute();

        return view;
    }

    void showLoading() {
        listView.setVisibility(View.GONE);
        view.findViewById(R.id.av_loader).setVisibility(View.VISIBLE);
    }

    void hideLoading() {
        view.findViewById(R.id.av_loader).setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * A channel is a favorite when the database holds a row for its id.
     */
    public boolean isFavorite(int position) {
        // The position counts rows of the channel adapter, not of the list with ad rows.
        String key = String.valueOf(adapter.getItem(position).getId());
        return favoritesDb.getFavoritesByChannel(key).size() != 0;
    }

    public void toggleFavorite(int position) {
        Channel channel = adapter.getItem(position);
        // Checks the database rather than a cached flag, so a change made on another tab is seen
        // here.
        if (isFavorite(position)) {
            favoritesDb.removeFavorite(channel);
            Toast.makeText(getActivity(), "Quitado de favoritos", Toast.LENGTH_SHORT).show();
        } else {
            favoritesDb.insertFavorite(channel);
            Toast.makeText(getActivity(), "Agregado a favoritos, puedes verlo en la pestaña Favoritos", Toast.LENGTH_SHORT).show();
        }
    }

    public void setupAdapter() {
        // Ad rows are added only while no remove-ads expiry lies in the future.
        if (!AdsExpiry.isAdsDisabled(getActivity())) {
            ViewBinder myViewBinder = new ViewBinder.Builder(R.layout.item_ad)
                    .iconImageId(R.id.image)
                    .titleId(R.id.title)
                    .textId(R.id.description)
                    .privacyInformationIconImageId(R.id.daa)
                    .callToActionId(R.id.action)
                    .build();
            adsAdapter = AdAdapterFactory.createAdAdapter(getActivity(), adapter, myViewBinder);
            adsAdapter.loadAds(getString(R.string.mopub_native_id));
            listView.setAdapter(adsAdapter);
        } else {
            listView.setAdapter(adapter);
        }
    }

    public class TopsLoadTask extends AsyncTask<Void, Void, JSONObject> {
        private String url;

        public TopsLoadTask(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            // A missing URL or a disabled config skips the request, and onPostExecute tells these
            // cases apart by checking them again.
            if (url == null || !AppConfig.isEnabled()) {
                return null;
            }
            try {
                return new JSONObject(new HttpRequestClient(getActivity(), AppConfig.userAgent).get(url, null, false));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            hideLoading();
            if (getActivity() == null) {
                return;
            }
            // optJSONArray gives null when LIVETV is absent or is not an array, which selects the
            // parse error below.
            JSONArray jsonArray = response == null ? null : response.optJSONArray("LIVETV");
            // Order matters here: a null response while the config is disabled is reported as a
            // connection problem before the missing-URL case, so a null url only reaches its own
            // message while the config is enabled.
            if (response == null && !AppConfig.isEnabled()) {
                new MotdLoader(getActivity()).execute(new String[0]);
                Snackbar.make(view, "Error: verifica tu conexión a internet y reinicia la app.", Snackbar.LENGTH_SHORT).show();
            } else if (url == null) {
                Snackbar.make(view, "No estas utilizando ninguna lista, agrega una y utilizala.", Snackbar.LENGTH_LONG).show();
            } else if (response == null) {
                Snackbar.make(view, "Error al analizar los datos externos.", Snackbar.LENGTH_SHORT).show();
            } else if (jsonArray == null) {
                Snackbar.make(view, "Error al analizar el sitio web externo.", Snackbar.LENGTH_SHORT).show();
            } else {
                // The old adapter is detached before the new list and adapter replace it.
                listView.setAdapter(null);
                items = Channel.parseList(jsonArray);
                adapter = new ChannelAdapter(TOPSFragment.this, R.layout.row_tops, items);
                setupAdapter();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                        if (adsAdapter != null) {
                            // Row indices of the list count ad rows too, so they are mapped back
                            // to the channel list before use.
                            position = adsAdapter.getOriginalPosition(position);
                        }
                        // Keeps any position that maps outside the channel list from reaching
                        // getItem.
                        if (position >= 0 && position < adapter.getCount()) {
                            Channel item = adapter.getItem(position);
                            // The last argument is true for actions containing playVideoEx, which
                            // play the URL directly; other channels are resolved first.
                            TvPlay.playStream(getActivity(), item.getUrl(), item.getCcUrl(), item.getTitle(), item.getReferer(), item.getUserAgent(), item.getThumbnail(), item.getCookies(), item.getId(), item.getCatId(), item.getAction().contains("playVideoEx"));
                        }
                    }
                });
            }
        }
    }
}
