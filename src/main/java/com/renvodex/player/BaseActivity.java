/*
 * Base for app screens that handles cast menu and lifecycle hooks and holds interstitial ads.
 * onCreate registers a cast callback, which onDestroy removes. Unless ads are disabled, onCreate
 * also creates two Google interstitials and one MoPub interstitial and starts loading the primary
 * Google ad and the MoPub ad. showInterstitial picks the network from the stored "adsystem" value
 * (0 for Google, anything else for MoPub), and showInterstitialOnce reloads and shows through it,
 * recording the display in the shared AdsState.adsLoaded flag. Subclasses override onAdsRemoved,
 * which runs on destroy and on a REMOVE purchase action.
 */
package com.renvodex.player;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.libraries.cast.companionlibrary.cast.e_2;
import com.renvodex.player.data.Analytics;
import com.renvodex.player.data.Preferences;
import com.renvodex.player.data.network.cast.CastCallbackAdapter;
import com.renvodex.player.data.network.cast.CastManager;
import com.renvodex.player.data.util.AdsExpiry;
import com.renvodex.player.data.util.PurchaseAction;
import com.renvodex.player.data.util.ads.AdsState;
import com.renvodex.player.data.util.ads.InterstitialAdListener;
import com.renvodex.player.data.util.iab.LogUtil;
import com.mopub.mobileads.MoPubInterstitial;

public abstract class BaseActivity extends AppCompatActivity {

    InterstitialAd interstitialAd;
    InterstitialAd secondInterstitialAd;

    /**
     * Registered with the cast manager in onCreate and removed in onDestroy; its a() override
     * sends a screen view to Analytics.
     */
    private final CastCallbackAdapter castCallback = new CastCallbackAdapter(){
        @Override
        public void a() {
            Analytics.sendScreen("Chromecast");
        }
    };

    private MoPubInterstitial mopubInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logDebug(this);

        CastManager.getCastManager().a(castCallback);
        CastManager.stopCasting();

        // When ads are disabled at creation, all three ad fields stay null, and every later use
        // checks for null before touching them.
        if(!AdsExpiry.isAdsDisabled(BaseActivity.this)){
            secondInterstitialAd = new InterstitialAd(BaseActivity.this);
            secondInterstitialAd.setAdUnitId("YOUR_SECOND_INTERSTITIAL_AD_UNIT_ID");
            secondInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("BaseActivity.java", "Failed to load ad: " + errorCode);
                }

                @Override
                public void onAdClosed() {
                    Log.e("BaseActivity.java", "ad closed.");
                }
            });

            interstitialAd = new InterstitialAd(BaseActivity.this);
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("BaseActivity.java", "Failed to load ad: " + errorCode);
                }

                @Override
                public void onAdClosed() {
                    Log.e("BaseActivity.java", "ad closed.");

                }
            });
            // Only the primary Google ad starts loading here; the second Google ad is created and
            // given listeners but not loaded in onCreate.
            loadInterstitial();
            mopubInterstitial = new MoPubInterstitial(this, getString(R.string.mopub_interstitial_id));
            mopubInterstitial.load();
        }

    }


    /**
     * Does nothing when ads were disabled in onCreate, because interstitialAd is then null.
     */
    public void loadInterstitial(){
        if (interstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        e_2 castLibrary = CastManager.getCastManager();
        // The cast menu item is added only when a cast manager exists; returning true still shows
        // the rest of the menu.
        if (castLibrary != null) {
            getMenuInflater().inflate(R.menu.chromecast, menu);
            castLibrary.a(menu, R.id.media_route_menu_item);
        }
        return true;
    }

    @Override
    protected void onResume() {
        e_2 castLibrary = CastManager.getCastManager();
        if (castLibrary != null) {
            // b() on resume and c() on pause are paired calls on the same manager, each made only
            // when one exists.
            castLibrary.b();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        e_2 castLibrary = CastManager.getCastManager();
        if (castLibrary != null) {
            castLibrary.c();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Subclass cleanup in onAdsRemoved runs before the cast callback is unregistered and
        // before the framework teardown.
        onAdsRemoved();
        LogUtil.logError(this);
        // Unregisters the cast callback registered in onCreate, so the manager lets this screen go.
        CastManager.getCastManager().b(castCallback);
        super.onDestroy();
    }

    public void onEvent(PurchaseAction event) {
        // Only the REMOVE action triggers onAdsRemoved; any other purchase action is ignored.
        if (event == PurchaseAction.REMOVE) {
            onAdsRemoved();
        }
    }

    /**
     * Empty by default; subclasses override it to tear down their own ad views.
     */
    protected void onAdsRemoved() {

    }

    /**
     * Does nothing when ads are disabled or the chosen network's ad is not ready. On the Google
     * path, a null secondListener means an empty listener replaces the logging one set in
     * onCreate; the listener goes to secondInterstitialAd only when second is true and that ad is
     * loaded.
     */
    public void showInterstitial(MoPubInterstitial.InterstitialAdListener interstitialListener, AdListener secondListener, boolean second) {
        if (!AdsExpiry.isAdsDisabled(BaseActivity.this)) {
            int adSystem = Preferences.getInt(BaseActivity.this, "adsystem", 0);
            switch (adSystem) {
                case 0:
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        if (secondListener == null) {
                            if(second && secondInterstitialAd != null && secondInterstitialAd.isLoaded()){
                                secondInterstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                    }
                                });
                            }else{
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                    }
                                });
                            }
                        } else {
                            if(second && secondInterstitialAd != null && secondInterstitialAd.isLoaded()){
                                secondInterstitialAd.setAdListener(secondListener);
                            }else{
                                interstitialAd.setAdListener(secondListener);
                            }
                        }
                        // Only interstitialAd is shown here, and only because it passed the
                        // isLoaded check above.
                        interstitialAd.show();
                    }
                    break;
                default:
                    if (mopubInterstitial != null && mopubInterstitial.isReady()) {
                        if (interstitialListener == null) {
                            // A null MoPub listener is replaced with a new InterstitialAdListener,
                            // so the ad always has one attached.
                            interstitialListener = new InterstitialAdListener();
                        }
                        mopubInterstitial.setInterstitialAdListener(interstitialListener);
                        if (mopubInterstitial.isReady()) {
                            mopubInterstitial.show();
                        } else {
                            mopubInterstitial.load();
                        }
                    }
                    break;
            }
        }
    }

    public void showInterstitialOnce() {
        if (!AdsExpiry.isAdsDisabled(BaseActivity.this)) {

            // Starts a new Google request first; the isLoaded check below refers to an ad loaded
            // earlier.
            loadInterstitial();
            int adSystem = Preferences.getInt(BaseActivity.this, "adsystem", 0);
            switch (adSystem) {
                case 0:
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        showInterstitial(null,null, false);
                        AdsState.adsLoaded = true;
                    }
                    break;
                default:
                    // AdsState.adsLoaded limits only the MoPub branch to one showing; the Google
                    // branch shows whenever an ad is loaded and sets the same flag.
                    if (mopubInterstitial != null && mopubInterstitial.isReady() && !AdsState.adsLoaded) {
                        showInterstitial(null,null,false);
                        AdsState.adsLoaded = true;
                    }
                    break;
            }
        }

    }

}
