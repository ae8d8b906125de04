/*
 * Hosts three tab fragments in one container. Each tab button commits a newly built fragment by
 * replace. The search watcher looks up whichever fragment currently sits in the container and
 * filters its adapter with the typed text. The categories tab is committed first, so the container
 * starts with it. Because a tab is rebuilt on every click, its list and filter start fresh each
 * time it is chosen.
 */
package com.renvodex.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;

import com.renvodex.player.fragment.CategoriasFragment;
import com.renvodex.player.fragment.FavoritesFragment;
import com.renvodex.player.fragment.TOPSFragment;

/**
 * The main screen: the Categorías, TOPS and Favoritos tabs share one container, and the search
 * field filters the shown list by name.
 */
public class ActivityMain extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.tab_categorias).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(new CategoriasFragment());
            }
        });
        findViewById(R.id.tab_tops).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(new TOPSFragment());
            }
        });
        findViewById(R.id.tab_favoritos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(new FavoritesFragment());
            }
        });
        ((EditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter is resolved on each keystroke rather than captured once, so the
                // filter follows whichever tab was chosen last.
                shownAdapter().getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        showTab(new CategoriasFragment());
    }

    private void showTab(Fragment fragment) {
        // Replace removes the previous tab fragment, so findFragmentById in shownAdapter finds the
        // tab committed last.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    private Filterable shownAdapter() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof CategoriasFragment) {
            return ((CategoriasFragment) fragment).adapter;
        }
        if (fragment instanceof TOPSFragment) {
            return ((TOPSFragment) fragment).adapter;
        }
        // Any fragment that is neither the categories nor the tops fragment is cast as the
        // favorites tab, the third fragment showTab is given.
        return ((FavoritesFragment) fragment).adapter;
    }
}
