/*
 * Stand-in for AdMob's banner view: a plain solid bar once loaded. A tap on a loaded banner calls
 * onAdClicked, then onAdLeftApplication, as the ad opens the browser.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends ViewGroup {
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loaded && listener != null) {
                    Log.i("Ads", "banner clicked " + adUnitId);
                    listener.onAdClicked();
                    listener.onAdLeftApplication();
                }
            }
        });
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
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
        request.load("banner", adUnitId, listener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
                setBackgroundColor(Color.rgb(33, 150, 243));
            }
        });
    }

    /**
     * Only logs in this stub, while AdMob's pause also pauses the ad's own processing and refresh.
     */
    public void pause() {
        Log.i("Ads", "banner paused " + adUnitId);
    }

    public void resume() {
        Log.i("Ads", "banner resumed " + adUnitId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), adSize.getHeightInPixels(getContext()));
    }

    /**
     * Empty in this stub, as the view holds no child; AdMob's banner view lays out the ad it
     * holds.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
