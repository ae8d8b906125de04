/*
 * Opens one category's channel list. The category id and name from the launching intent are passed
 * as arguments to a CategoryItemsFragment placed in the container. Each edit of the search field
 * then filters that fragment's adapter by the typed text.
 */
package com.renvodex.player;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.renvodex.player.fragment.CategoryItemsFragment;

/**
 * One category's channels, titled with the category's name; the search field filters them by
 * name. Opening it shows an interstitial.
 */
public class ActivityItems extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items);

        String categoryName = getIntent().getStringExtra("category_name");
        setTitle(categoryName);

        Bundle args = new Bundle();
        // A missing category_id extra arrives as 0 and is passed on unchanged.
        args.putLong("category_id", getIntent().getLongExtra("category_id", 0));
        args.putString("category_name", categoryName);
        final CategoryItemsFragment fragment = new CategoryItemsFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();

        ((EditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The fragment captured here is the one committed above, and its adapter field is
                // read on each keystroke, so that adapter must exist by the time the user types.
                fragment.adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        showInterstitialOnce();
    }
}
