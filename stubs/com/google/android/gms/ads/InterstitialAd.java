/*
 * Stand-in for AdMob's interstitial: shown as a dialog over the game. Its positive button is a tap
 * on the ad (onAdClicked, onAdLeftApplication); either button closes it (onAdClosed), after which
 * it is no longer loaded.
 */
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = false;
        request.load("interstitial", adUnitId, listener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        Log.i("Ads", "interstitial shown " + adUnitId);
        // The listener is used here with no null check, so this stub needs one set before show,
        // unlike AdMob, where the listener is optional.
        listener.onAdOpened();
        new AlertDialog.Builder(context)
                .setTitle("Interstitial ad")
                .setMessage(adUnitId)
                .setPositiveButton("Open ad", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAdClicked();
                        listener.onAdLeftApplication();
                    }
                })
                .setNegativeButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Log.i("Ads", "interstitial closed " + adUnitId);
                        loaded = false;
                        listener.onAdClosed();
                    }
                })
                .show();
    }
}
