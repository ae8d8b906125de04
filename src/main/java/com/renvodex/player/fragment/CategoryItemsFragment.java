/*
 * Lists the channels of one category and starts playback of a tapped channel through TvPlay.
 * onCreateView reads the category id and name from the fragment arguments and calls loadItems.
 * loadItems starts an ItemsLoadTask whose URL is the application's category URL with the id
 * appended. The task shows the loader, fetches and parses the JSON in the background, and in
 * showItems either reports a problem in a Snackbar or rebuilds the adapter from the "LIVETV" array
 * and passes it to setupAdapter, which may wrap it with ads. The favorite methods look up the
 * channel at a position in the current adapter and read or change FavoriteDbHelper by that
 * channel's id. Loading happens only from onCreateView; there is no onResume reload.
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
import com.renvodex.player.adapter.ItemAdapter;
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

public class CategoryItemsFragment extends Fragment {

    View view;
    private String tag = "CategoryItemsFragment";
    /**
     * True from showLoading until hideLoading; loadItems starts no task while it is set.
     */
    private boolean loading = false;
    /**
     * Overwritten in onCreateView and appended in decimal to the category URL: an id of 12 with a
     * base of "B" gives "B12".
     */
    private Long categoryId = Long.valueOf(0);
    private String categoryName = "Unknown";
    private ArrayList<Channel> items = new ArrayList<Channel>();

    public ListView listView;
    public ItemAdapter adapter;

    FavoriteDbHelper favoritesDb;
    /**
     * Created only when setupAdapter finds ads enabled; once set, the click listener maps
     * positions through it.
     */
    MoPubAdAdapter adsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        favoritesDb = new FavoriteDbHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with an arguments Bundle, or this call throws; missing keys
        // give 0 and "".
        categoryId = getArguments().getLong("category_id", 0);
        categoryName = getArguments().getString("category_name", "");

        view = inflater.inflate(R.layout.fragment_category_items, container, false);
        setHasOptionsMenu(true);

        listView = (ListView) view.findViewById(R.id.mListViewLay);

        // Initialize the list adapter
        adapter = new ItemAdapter(this, R.layout.row_category_item, items);

        loadItems(getActivity());

        return view;
    }

    /**
     * Looks the list up again from view if listView is unset, so view must already be inflated. It
     * then starts a load unless one is running.
     */
    public void loadItems(Context context) {
        if (listView == null) {
            listView = (ListView) view.findViewById(R.id.mListViewLay);
        }

        if (!loading) {
            Instance applicationInstance = ((Instance) getActivity().getApplicationContext());
            // String concatenation never yields null, so url is non-null even when the base URL is
            // null.
            ItemsLoadTask itemsLoadTask = new ItemsLoadTask(applicationInstance.getCategoryUrl() + categoryId);
            itemsLoadTask.execute(new String[0]);
        }
    }

    void showLoading() {
        // Set until hideLoading, so loadItems starts no second load while one is running.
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
     * Stores the channel at this adapter position in the favorites database and confirms with a
     * toast.
     */
    public void addFavorite(int position) {
        final Channel item = adapter.getItem(position);
        favoritesDb.insertFavorite(item);
        Toast.makeText(getActivity(), "Agregado a favoritos, puedes verlo en la pestaña Favoritos", Toast.LENGTH_SHORT).show();
    }

    public void removeFavorite(int position) {
        final Channel item = adapter.getItem(position);
        favoritesDb.removeFavorite(item);
        Toast.makeText(getActivity(), "Quitado de favoritos", Toast.LENGTH_SHORT).show();
    }

    /**
     * True when the database returns at least one favorite for the channel's id, used as a string
     * key.
     */
    public boolean isFavorite(int position) {
        boolean result = false;

        final Channel channel = adapter.getItem(position);
        final String key = String.valueOf(channel.getId());

        ArrayList<Channel> favorites = favoritesDb.getFavoritesByChannel(key);
        if (favorites.size() != 0) {
            result = true;
        }

        return result;
    }

    /**
     * Adds the channel when no favorite matches its id. It removes the channel only when the first
     * match's id string equals the key: for channel id 42 the key is "42", and a returned favorite
     * with id 42 is removed. Otherwise nothing changes.
     */
    public void toggleFavorite(int position) {
        final Channel channel = adapter.getItem(position);
        final String key = String.valueOf(channel.getId());
        ArrayList<Channel> favorites = favoritesDb.getFavoritesByChannel(key);

        if (favorites.size() == 0) {
            addFavorite(position);
        } else if (String.valueOf(favorites.get(0).getId()).equals(key)) {
            removeFavorite(position);
        }
    }

    /**
     * Same choice as in the category list: wrap adapter with ads unless AdsExpiry reports them
     * disabled, otherwise show adapter directly. It must follow the adapter replacement in
     * showItems.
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
     * Raw AsyncTask built with the full category URL; the overrides cast the Object parameters and
     * result.
     */
    public class ItemsLoadTask extends AsyncTask {
        private String url;

        public ItemsLoadTask(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute passes its empty String[] through as params, so this cast succeeds.
            return fetchItems((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showItems((JSONObject) result);
        }

        /**
         * Runs off the main thread and returns null when url is null, when AppConfig is disabled,
         * or when the request or the JSON parsing throws.
         */
        protected JSONObject fetchItems(String... param) {
            JSONObject response = null;

            if (url != null) {
                if (AppConfig.isEnabled()) {
                    HttpRequestClient client = new HttpRequestClient(getActivity(), AppConfig.userAgent);
                    
                    try {
                        String responseString = client.get(url, null, false);
                        response = new JSONObject(responseString);
                    } catch (Exception e) {
                        e.printStackTrace();
                        response = null;
                    }
                }
            }

            return response;
        }

        /**
         * Runs on the main thread. hideLoading comes first so loading clears on every outcome, and
         * nothing else runs if the fragment has no activity any more.
         */
        protected void showItems(JSONObject response) {
            hideLoading();
            if (getActivity() != null) {
                // A disabled AppConfig always yields a null response, so this branch starts a
                // MotdLoader and shows the connection error.
                if (response == null && !AppConfig.isEnabled()) {
                    MotdLoader motdLoader = new MotdLoader(getActivity());
                    motdLoader.execute(new String[0]);
                    Snackbar.make(view, "Error: verifica tu conexión a internet y reinicia la app.", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                } else {
                    if (url == null) {
                        Snackbar.make(view, "No estas utilizando ninguna lista, agrega una y utilizala.", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    } else if (response == null) {
                        Snackbar.make(view, "Error al analizar los datos externos.", Snackbar.LENGTH_SHORT)
                                .setAction("Action", null).show();
                    } else {
                        // A missing or non-array "LIVETV" value gives null and the site error
                        // below.
                        JSONArray jsonArray = response.optJSONArray("LIVETV");
                        if (jsonArray == null) {
                            Snackbar.make(view, "Error al analizar el sitio web externo.", Snackbar.LENGTH_SHORT)
                                    .setAction("Action", null).show();
                        } else {
                            // Empties and detaches the old adapter before building a new one over
                            // the parsed channels.
                            adapter.clear();
                            listView.setAdapter(null);
                            items = Channel.parseList(jsonArray);
                            // Loaded rows use R.layout.row_tops, while the initial empty adapter
                            // used row_category_item.
                            adapter = new ItemAdapter(CategoryItemsFragment.this, R.layout.row_tops, items);
                            setupAdapter();

                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Maps through the ad adapter whenever one has been created,
                                    // whichever adapter the list currently shows.
                                    if (adsAdapter != null) {
                                        position = adsAdapter.getOriginalPosition(position);
                                    }

                                    if (position >= 0 && position < adapter.getCount()) {
                                        Channel item = adapter.getItem(position);
                                        String action = null;

                                        // A null item leaves action null, and then nothing plays.
                                        if (item != null) {
                                            action = item.getAction();
                                        }

                                        if (action != null) {
                                            // The same channel fields are passed either way; only
                                            // the last argument differs. It is true when the
                                            // action contains "playVideoEx", for example
                                            // "playVideoEx(…)", and false otherwise.
                                            boolean isMegaManifest = action.contains("playVideoEx");
                                            if (isMegaManifest) {
                                                TvPlay.playStream(getActivity(), item.getUrl(), item.getCcUrl(), item.getTitle(), item.getReferer(), item.getUserAgent(), item.getThumbnail(), item.getCookies(), item.getId(), item.getCatId(), true);
                                            } else {
                                                TvPlay.playStream(getActivity(), item.getUrl(), item.getCcUrl(), item.getTitle(), item.getReferer(), item.getUserAgent(), item.getThumbnail(), item.getCookies(), item.getId(), item.getCatId(), false);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }
}
