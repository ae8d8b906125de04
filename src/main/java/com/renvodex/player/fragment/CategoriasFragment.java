/*
 * Shows a list of categories fetched as JSON from the application's API URL and opens
 * ActivityItems for the tapped one. onCreateView and onResume both call loadCategories, which
 * starts a CategoriesLoadTask. The task's onPreExecute calls showLoading, doInBackground fetches
 * and parses the JSON, and onPostExecute calls showCategories. showCategories hides the loader and
 * then either reports a problem in a Snackbar or rebuilds the adapter from the "LIVETV" array and
 * hands it to setupAdapter, which may wrap it with MoPub native ads. The loading flag, set by
 * showLoading and cleared by hideLoading, keeps a second load from starting while one runs.
 */
package com.renvodex.player.fragment;

import android.content.Context;
import android.content.Intent;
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

import com.renvodex.player.ActivityItems;
import com.renvodex.player.R;
import com.renvodex.player.MotdLoader;
import com.renvodex.player.adapter.CategoryAdapter;
import com.renvodex.player.application.Instance;
import com.renvodex.player.data.AppConfig;
import com.renvodex.player.data.network.HttpRequestClient;
import com.renvodex.player.data.util.AdsExpiry;
import com.renvodex.player.data.util.CParental;
import com.renvodex.player.data.util.FavoriteDbHelper;
import com.renvodex.player.data.util.PurchaseAction;
import com.renvodex.player.data.util.ads.AdAdapterFactory;
import com.renvodex.player.model.Category;
import com.mopub.nativeads.MoPubAdAdapter;
import com.mopub.nativeads.ViewBinder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoriasFragment extends Fragment {

    View view;
    private String tag = "CategoriasFragment";
    /**
     * True from showLoading until hideLoading; loadCategories starts no task while it is set.
     */
    private boolean loading = false;
    /**
     * Backs the first, empty adapter; showCategories replaces it with a freshly parsed list on
     * each successful load.
     */
    private ArrayList<Category> categories = new ArrayList<Category>();

    public ListView listView;
    /**
     * Replaced on each successful load; the click listener reads this field at tap time, so
     * positions index into the latest parsed list.
     */
    public CategoryAdapter adapter;

    FavoriteDbHelper favoritesDb;
    /**
     * Assigned only when setupAdapter finds ads enabled, and otherwise keeps its previous value or
     * null; it wraps adapter and inserts ad rows, so its row positions differ from adapter's.
     */
    MoPubAdAdapter adsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        favoritesDb = new FavoriteDbHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_categories, container, false);
        setHasOptionsMenu(true);

        listView = (ListView) view.findViewById(R.id.mListViewLay);

        // Initialize the list adapter
        adapter = new CategoryAdapter(this, R.layout.row_category, categories);

        // While this load runs, the one from onResume on first display is skipped.
        loadCategories(getActivity());

        return view;
    }

    public void loadCategories(Context context) {
        // Skips calls made before onCreateView has assigned listView, and calls made while a load
        // is running.
        if (listView != null && !loading) {
            // getActivity() must be non-null here, which holds while the view exists; the
            // application object is cast to Instance to read the API URL.
            Instance applicationInstance = ((Instance) getActivity().getApplicationContext());
            CategoriesLoadTask categoriesLoadTask = new CategoriesLoadTask(applicationInstance.getApiUrl());
            // AsyncTask.execute runs onPreExecute on this thread before returning, so loading is
            // already true when the next call to loadCategories checks it.
            categoriesLoadTask.execute(new String[0]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, for example on returning from ActivityItems; the
        // guard drops this call while a load is still running.
        loadCategories(getActivity());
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
     * On REMOVE, clears the ads already loaded into the wrapper; nothing happens if no ad adapter
     * was created, or for any other action.
     */
    public void onEvent(PurchaseAction action) {
        if (action == PurchaseAction.REMOVE) {
            if (adsAdapter != null) {
                adsAdapter.clearAds();
            }
        }
    }

    /**
     * Chooses what the list shows: when AdsExpiry does not report ads disabled, it wraps adapter
     * in an ad adapter from AdAdapterFactory, starts loading ads for the unit id in resources and
     * shows the wrapper; otherwise it shows adapter directly. It must run after adapter is
     * replaced, because the wrapper keeps the adapter it was built with.
     */
    public void setupAdapter() {
        if (!AdsExpiry.isAdsDisabled(getActivity())) {
            // Maps the views of R.layout.item_ad to the native ad's icon, title, text, privacy
            // icon and call-to-action button.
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
     * Raw AsyncTask, so parameters and result are plain Objects that the overrides cast; the URL
     * is fixed when the task is built.
     */
    public class CategoriesLoadTask extends AsyncTask {
        private String url;

        public CategoriesLoadTask(String url) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // params is the empty String[] given to execute; because it is passed as the varargs
            // array itself, the cast succeeds.
            return fetchCategories((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showCategories((JSONObject) result);
        }

        /**
         * Runs off the main thread and returns null when url is null, when AppConfig is disabled,
         * or when the request or the JSON parsing throws; otherwise it returns the parsed
         * top-level object.
         */
        protected JSONObject fetchCategories(String... param) {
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
         * Runs on the main thread. It calls hideLoading first so the loader goes and loading
         * clears on every outcome, then returns early if the fragment has lost its activity while
         * the request ran.
         */
        protected void showCategories(JSONObject response) {
            hideLoading();
            if (getActivity() != null) {
                // With AppConfig disabled, fetchCategories always returns null, so this branch is
                // taken whatever the URL; it also starts a MotdLoader.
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
                        // optJSONArray gives null when "LIVETV" is missing or is not an array,
                        // which leads to the site error below.
                        JSONArray jsonArray = response.optJSONArray("LIVETV");
                        if (jsonArray == null) {
                            Snackbar.make(view, "Error al analizar el sitio web externo.", Snackbar.LENGTH_SHORT)
                                    .setAction("Action", null).show();
                        } else {
                            // The old adapter is emptied and detached from the list before a new
                            // adapter is built over the parsed list and attached by setupAdapter.
                            adapter.clear();
                            listView.setAdapter(null);
                            categories = Category.parseList(jsonArray);
                            adapter = new CategoryAdapter(CategoriasFragment.this, R.layout.row_category, categories);
                            setupAdapter();

                            // A new listener is set on each load; it reads adapter and adsAdapter
                            // when tapped, not when it is set.
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Ad rows shift content rows: if an ad occupies row 2, a tap
                                    // on row 3 maps to category 2.
                                    if (parent.getAdapter() == adsAdapter) {
                                        position = adsAdapter.getOriginalPosition(position);
                                    }

                                    // Drops taps whose mapped position falls outside the current
                                    // adapter, such as a negative one.
                                    if (position >= 0 && position < adapter.getCount()) {
                                        Category category = adapter.getItem(position);
                                        boolean isChecked = category.isParentalControl();

                                        // A parental-control category is blocked only while a PIN
                                        // is set; otherwise its id and name go to ActivityItems as
                                        // extras.
                                        if (CParental.ParentalPin.isPinSet(getActivity()) && isChecked) {
                                            Toast.makeText(getActivity(), R.string.category_parental, Toast.LENGTH_LONG).show();
                                        } else {
                                            Intent myIntent = new Intent(getActivity(), ActivityItems.class);
                                            myIntent.putExtra("category_id", category.getId());
                                            myIntent.putExtra("category_name", category.getName());
                                            startActivity(myIntent);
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
