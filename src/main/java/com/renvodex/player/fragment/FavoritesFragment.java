/*
 * Shows the channels saved in the local favorites database and opens a tapped one through
 * TvPlay.playCategory. onCreateView and onResume call loadFavorites, which starts a
 * FavoritesLoadTask. The task shows the loader, reads every favorite from FavoriteDbHelper in the
 * background, and in showFavorites rebuilds the adapter and passes it to setupAdapter. If
 * AppConfig is disabled, it instead starts a MotdLoader and shows a session message.
 * toggleFavorite changes the database and then asks for a reload, which the loading flag skips
 * while a load is running.
 */
package com.renvodex.player.fragment;

import android.content.Context;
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
import com.renvodex.player.adapter.FavoriteAdapter;
import com.renvodex.player.data.AppConfig;
import com.renvodex.player.data.util.AdsExpiry;
import com.renvodex.player.data.util.FavoriteDbHelper;
import com.renvodex.player.data.util.ads.AdAdapterFactory;
import com.renvodex.player.model.Channel;
import com.renvodex.player.playerutil.TvPlay;
import com.mopub.nativeads.MoPubAdAdapter;
import com.mopub.nativeads.ViewBinder;

import java.util.ArrayList;

public class FavoritesFragment extends Fragment {

    View view;
    /**
     * The shared DatabaseHolder instance, initialised with the activity in onCreate, before any
     * load task can start.
     */
    private FavoriteDbHelper.DatabaseHolder holder;
    private String tag = "FavoritesFragment";
    /**
     * True from showLoading until hideLoading; loadFavorites starts no task while it is set.
     */
    private boolean loading = false;

    public ListView listView;
    public FavoriteAdapter adapter;

    FavoriteDbHelper favoritesDb;
    MoPubAdAdapter adsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        favoritesDb = new FavoriteDbHelper(getActivity());
        holder = FavoriteDbHelper.DatabaseHolder.INSTANCE;
        holder.init(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_favs, container, false);
        setHasOptionsMenu(true);

        favoritesDb = new FavoriteDbHelper(getActivity());
        listView = (ListView) view.findViewById(R.id.mListViewLay);

        // Initialize the list adapter
        adapter = new FavoriteAdapter(this, R.layout.row_favorite, new ArrayList<Channel>());

        loadFavorites(getActivity());

        return view;
    }

    /**
     * Does nothing before onCreateView has assigned listView, or while a load is running.
     */
    public void loadFavorites(Context context) {
        if (listView != null && !loading) {
            FavoritesLoadTask favoritesLoadTask = new FavoritesLoadTask();
            favoritesLoadTask.execute(new String[0]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume so favorites changed elsewhere appear; the guard drops this call
        // during the first load.
        loadFavorites(getActivity());
    }

    void showLoading() {
        loading = true;
        listView.setVisibility(View.GONE);
        view.findViewById(R.id.av_loader).setVisibility(View.VISIBLE);
    }

    void hideLoading() {
        loading = false;
        view.findViewById(R.id.av_loader).setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Skips a null item, so nothing is stored and no toast appears.
     */
    public void addFavorite(int position) {
        final Channel item = adapter.getItem(position);
        if (item != null) {
            favoritesDb.insertFavorite(item);
            Toast.makeText(getActivity(), "Agregado a favoritos, puedes verlo en la pestaña Favoritos", Toast.LENGTH_SHORT).show();
        }
    }

    public void removeFavorite(int position) {
        final Channel item = adapter.getItem(position);
        if (item != null) {
            favoritesDb.removeFavorite(item);
            Toast.makeText(getActivity(), "Quitado de favoritos", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True only when the item exists and the database returns a favorite for its id as a string
     * key.
     */
    public boolean isFavorite(int position) {
        boolean result = false;

        final Channel channel = adapter.getItem(position);
        if (channel != null) {
            final String key = String.valueOf(channel.getId());

            ArrayList<Channel> favorites = favoritesDb.getFavoritesByChannel(key);
            if (favorites.size() != 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Adds when no favorite matches the id, and removes when the first match's id string equals
     * it. In both cases it then reloads, so the list reflects the change unless a load is still
     * running.
     */
    public void toggleFavorite(int position) {
        final Channel channel = adapter.getItem(position);
        if (channel != null) {
            final String key = String.valueOf(channel.getId());
            ArrayList<Channel> favorites = favoritesDb.getFavoritesByChannel(key);

            if (favorites.size() == 0) {
                addFavorite(position);
            } else if (String.valueOf(favorites.get(0).getId()).equals(key)) {
                removeFavorite(position);
            }
            loadFavorites(getActivity());
        }
    }

    /**
     * Wraps adapter with ads unless AdsExpiry reports them disabled, otherwise shows adapter
     * directly; it must run after the adapter is replaced.
     */
    public void setupAdapter() {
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

    /**
     * Raw AsyncTask that takes no URL; its result is the list of favorites, cast back in
     * onPostExecute.
     */
    public class FavoritesLoadTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchFavorites((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showFavorites((ArrayList<Channel>) result);
        }

        /**
         * Runs off the main thread and reads all stored favorites; the parameters are ignored.
         */
        protected ArrayList<Channel> fetchFavorites(String... param) {
            return favoritesDb.getFavorites();
        }

        /**
         * Runs on the main thread and hides the loader first. When AppConfig is disabled, the list
         * keeps its current rows whatever the database holds, and a null result also leaves it
         * unchanged.
         */
        protected void showFavorites(ArrayList<Channel> response) {
            hideLoading();
            if (getActivity() != null) {
                if (!AppConfig.isEnabled()) {
                    MotdLoader motdLoader = new MotdLoader(getActivity());
                    motdLoader.execute(new String[0]);
                    Snackbar.make(view, "Error: la sesión expiro, cierra la aplicación y vuelve a abrirla", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                } else if (response != null) {
                    // An empty answer also replaces the list, so the last removed favorite goes.
                    adapter.clear();
                    // Detaches the old adapter before the new one is built over the database
                    // result.
                    listView.setAdapter(null);
                    adapter = new FavoriteAdapter(FavoritesFragment.this, R.layout.row_favorite, response);
                    setupAdapter();

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Positions are mapped only while the list shows the ad adapter, which
                            // setupAdapter chose when the list was loaded.
                            if (parent.getAdapter() == adsAdapter) {
                                position = adsAdapter.getOriginalPosition(position);
                            }

                            if (position >= 0 && position < adapter.getCount()) {
                                Channel result = adapter.getItem(position);
                                result.getAction();
                                // Opens the favorite by title, id, category id and thumbnail.
                                TvPlay.playCategory(getActivity(), result.getTitle(), result.getId(), result.getCatId(), result.getThumbnail());
                            }
                        }
                    });
                }
            }
        }
    }
}
