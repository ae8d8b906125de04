/*
 * Runs the splash screen and holds app start until three conditions are met: a remote config fetch
 * on a background thread, billing helper setup posted to the UI thread, and a splash interstitial
 * that is requested only after billing is done. Each path sets its own flag (configLoaded,
 * billingDone or adDone) and then calls proceedIfReady. Once all three flags are set, that method
 * runs showConnectionError, which either shows a blocking error dialog when serverError is set or
 * hands off to StartupLauncher. Config parsing fills static AppConfig fields and stores the ad
 * network choice in Preferences, where showSplashAd and BaseActivity read it.
 */
package com.renvodex.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.renvodex.player.data.AppConfig;
import com.renvodex.player.data.Preferences;
import com.renvodex.player.data.network.HttpRequestClient;
import com.renvodex.player.data.util.AdsExpiry;
import com.renvodex.player.data.util.iab.IabUtils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import f.a.a.c_2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements c_2.b_2 so billingHelper can call back into this screen; of the three callbacks, only
 * a(Boolean) does any work.
 */
public class ActivitySplash extends Activity implements c_2.b_2{

    String logTag = "SplashActivity";
    /**
     * Set when the config request throws, the answer cannot be parsed, or the hash has no "@";
     * showConnectionError reads it to choose between the error dialog and launching.
     */
    private boolean serverError = false;
    /**
     * Together with billingDone and adDone, this is one of the three gates that proceedIfReady
     * waits on.
     */
    private boolean configLoaded = false;
    private boolean billingDone = false;
    private boolean adDone = false;
    /**
     * Stops a second call to showSplashAd from loading a second interstitial.
     */
    private boolean adRequested = false;
    /**
     * Makes sure the proceed step runs only once, however many callbacks arrive after all three
     * gates are open.
     */
    private boolean proceeded = false;

    InterstitialAd interstitialAd;

    /**
     * Starts as "0", which has no "@"; the config answer replaces it, and getHash and
     * getEmailDomain read it.
     */
    String hash = "0";
    private MoPubInterstitial mopubInterstitial;

    private c_2 billingHelper;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Gives the window a 32-bit RGBA surface format once it is attached.
        window.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //construir urlFormat a partir de sus partes
        AppConfig.urlFormat = String.format(AppConfig.getFormat(3), AppConfig.getSegment(1),
                AppConfig.getSegment(2), AppConfig.getFormat(1), AppConfig.getFormat(2));

        // Stores the application context rather than the activity, so this static reference does
        // not keep the splash screen alive.
        AppConfig.context = getApplicationContext();


        final HttpRequestClient webDataHelper = new HttpRequestClient(this, AppConfig.userAgent);
        // With both timeouts at 15 seconds, a server that stalls ends in the catch block below and
        // the error dialog appears.
        webDataHelper.setConnectTimeoutSeconds(15);
        webDataHelper.setReadTimeoutSeconds(15);

        // urlFormat above must be assigned before this thread starts, since getDeviceEmail folds
        // it into accountName. Billing setup is posted to the UI thread while the config request
        // runs on this background thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Billing setup runs on the UI thread; if no helper is created, billing
                        // counts as done right away so startup does not wait on it.
                        billingHelper = IabUtils.createBillingHelper(ActivitySplash.this);
                        if (billingHelper == null) {
                            billingDone = true;
                            showSplashAd();
                            proceedIfReady();
                            return;
                        }
                        billingHelper.a(ActivitySplash.this);
                        billingHelper.c();
                    }
                });

                JSONObject jsonObject = null;
                try {
                    String result = webDataHelper.get("https://backend.example/OSXWeb/apps/renvodex/init_loader.php", "", false);

                    JSONObject scannew = new JSONObject(result);
                    // optJSONArray returns null when LIVETV is missing, so the next line throws;
                    // an empty array also throws from getJSONObject(0), and both cases land in the
                    // catch block as a server error.
                    JSONArray ciudades = scannew.optJSONArray("LIVETV");
                    jsonObject = ciudades.getJSONObject(0);
                    if (jsonObject != null) {
                        hash = AppConfig.getStringValue(jsonObject, "hash");
                        int adSystem = AppConfig.getIntValue(jsonObject, "adsystem");
                        // Stored so that showSplashAd and BaseActivity can pick the ad network
                        // later; they read it with a default of 0.
                        Preferences.putInt(ActivitySplash.this, "adsystem", adSystem);

                        String key = AppConfig.getStringValue(jsonObject, "key");
                        // Only a non-null key replaces AppConfig.certificateBlob, so an answer
                        // without one leaves the earlier value in place.
                        if (key != null) {
                            AppConfig.certificateBlob = key;
                        }

                        // A hash without "@" marks a server error, but the flow continues. The
                        // part after the last "@" later becomes accountToken.
                        boolean validHash = hash.contains("@");
                        if (!validHash){
                            serverError = true;
                        }

                        // Must run after hash is set, because getDeviceEmail mixes the hash into
                        // accountName.
                        AppConfig.accountId = getDeviceEmail();
                        // On this path configLoaded is never set, so startup stays on the splash
                        // screen until one of the dialog buttons ends the process.
                        if (AppConfig.accountId == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final AlertDialog dialog = new AlertDialog.Builder(ActivitySplash.this)
                                            .setTitle("Error").setMessage("Su dispositivo no tiene una cuenta de Email asociada, es necesario tener al menos un email ligado..")
                                            .setCancelable(false).setPositiveButton("Cerrar", null)
                                            .setNegativeButton("ir a Facebook", null).create();

                                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                        @Override
                                        public void onShow(DialogInterface dialogInterface) {
                                            Button btnPos = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                            Button btnNeg = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                                            btnPos.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // System.exit ends the whole process, not just this
                                                    // activity.
                                                    System.exit(0);
                                                }
                                            });
                                            btnNeg.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Opens the community URL in whichever app handles
                                                    // ACTION_VIEW, then exits the process.
                                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                                    i.setData(Uri.parse(AppConfig.facebookUrl));
                                                    startActivity(i);
                                                    System.exit(0);
                                                }
                                            });
                                        }
                                    });

                                    dialog.show();
                                }

                            });
                        } else {

                            // For example, a hash of "k1@tok" gives an accountToken of "tok".
                            AppConfig.accountToken = getEmailDomain();
                            // configLoaded is set only after accountToken on this path, so a
                            // launch never sees accountToken unset.
                            configLoaded = true;
                            proceedIfReady();
                        }
                    } else {
                        serverError = true;
                        configLoaded = true;
                    }
                } catch (Exception e) {
                    // The error flag is set together with configLoaded, so this proceedIfReady
                    // call, or the next one, shows the connection dialog instead of launching.
                    serverError = true;
                    configLoaded = true;
                    e.printStackTrace();
                    proceedIfReady();
                }
            }
        };
        thread.start();

    }

    // continue only once config, billing and splash ad are all done
    private synchronized void proceedIfReady() {
        // Called from several places on both threads; only the first call made after all three
        // flags are set runs showConnectionError.
        if (configLoaded && billingDone && adDone && !proceeded) {
            // Set inside the synchronized method before the proceed step runs, so a caller waiting
            // on the lock finds it true and returns.
            proceeded = true;
            showConnectionError();
        }
    }

    private void showSplashAd() {
        // Posted to the UI thread so the ad objects are created there and their listeners fire
        // there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing until billing is done; the first call after that requests the ad,
                // and every later call is skipped.
                if (billingDone && !adRequested) {
                    adRequested = true;
                    // When ads are disabled, the ad gate counts as done at once and no ad is
                    // loaded.
                    if(AdsExpiry.isAdsDisabled(ActivitySplash.this)){
                        adDone = true;
                        proceedIfReady();
                    }else {

                        int adSystem = Preferences.getInt(ActivitySplash.this, "adsystem", 0);
                        // Stored value 0, or no stored value, selects Google Mobile Ads; any other
                        // value selects MoPub.
                        switch (adSystem) {
                            case 0:
                                interstitialAd = new InterstitialAd(ActivitySplash.this);
                                interstitialAd.setAdUnitId("YOUR_SPLASH_AD_UNIT_ID");
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        // The ad is shown as soon as it loads, but adDone is set
                                        // only when it closes or fails, so startup waits while the
                                        // ad is on screen.
                                        interstitialAd.show();
                                    }

                                    @Override
                                    public void onAdClosed() {
                                        adDone = true;
                                        proceedIfReady();
                                    }

                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        adDone = true;
                                        proceedIfReady();
                                    }
                                });
                                AdRequest adRequest = new AdRequest.Builder().build();
                                interstitialAd.loadAd(adRequest);
                                break;
                            default:
                                mopubInterstitial = new MoPubInterstitial(ActivitySplash.this, getString(R.string.mopub_splash_id));
                                mopubInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                                    @Override
                                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                                        // Same pattern as the Google branch: shown on load,
                                        // counted as done on failure or dismissal, while shown and
                                        // clicked do nothing.
                                        interstitial.show();
                                    }

                                    @Override
                                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                                        adDone = true;
                                        proceedIfReady();
                                    }

                                    @Override
                                    public void onInterstitialShown(MoPubInterstitial interstitial) {

                                    }

                                    @Override
                                    public void onInterstitialClicked(MoPubInterstitial interstitial) {

                                    }

                                    @Override
                                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                                        adDone = true;
                                        proceedIfReady();
                                    }

                                });
                                mopubInterstitial.load();
                                break;
                        }
                    }
                    // Can proceed only when adDone was set synchronously above, that is, when
                    // ads are disabled; a call made after that does nothing.
                    proceedIfReady();
                }
            }
        });
    }


    public String getHash() {
        return hash;
    }

    public String getDeviceEmail() {

        String emailFromAccounts = null;
        if (IabUtils.hasAccount(ActivitySplash.this)) {
            emailFromAccounts = IabUtils.getAccountEmail(getApplicationContext());
            // accountName is the md5 of the email, the hash and urlFormat joined in that order.
            AppConfig.accountName = AppConfig.md5(String.format(emailFromAccounts + "%s" + AppConfig.urlFormat, getHash()));
        }
        return emailFromAccounts;
    }

    public String getEmailDomain() {
        // Takes the text after the last "@" in the hash, not in an email; with no "@", lastIndexOf
        // returns -1 and the whole hash is returned.
        String hash = this.hash.substring(this.hash.lastIndexOf("@") + 1);

        return hash;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    public void showConnectionError() {

        if (serverError) {
            // Skips the dialog if the activity is already destroyed, since a dialog cannot be
            // attached to a window that is gone.
            if (!isDestroyed()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final AlertDialog dialog = new AlertDialog.Builder(ActivitySplash.this)
                                .setTitle("Error").setMessage("RenvoDex No se pudo comunicar con el servidor maestro, verifica que tu conexi\u00f3n sea segura, no este restringida y tenga una velocidad mayor a 2megas.")
                                .setCancelable(false).setPositiveButton("OK", null)
                                .setNegativeButton("ir a Facebook", null).create();

                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialogInterface) {
                                Button btnPos = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                Button btnNeg = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                                btnPos.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        System.exit(0);
                                    }
                                });
                                btnNeg.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse(AppConfig.facebookUrl));
                                        startActivity(i);
                                        System.exit(0);
                                    }
                                });
                            }
                        });

                        dialog.show();
                    }
                });
            }
        } else {
            StartupLauncher.launch(ActivitySplash.this);
            // Finishing the splash removes it from the back stack, so Back does not return to it.
            ActivitySplash.this.finish();
        }
    }

    @Override
    public void a(f.a.a.a.c_2 result) {

    }

    @Override
    public void b() {

    }

    /**
     * Billing counts as done whether success is true or false; the ad request is then posted to
     * the UI thread.
     */
    @Override
    public void a(Boolean success) {
        billingDone = true;
        showSplashAd();
        proceedIfReady();
    }
}
