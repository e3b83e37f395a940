/*
 * Stand-in for AdMob's ad request, which here also stands for AdMob's ad server: a load answers
 * later on the main thread, with no fill (code 3) for each unit id listed in the system property
 * "ads.nofill" (comma-separated), and with an ad for every other unit.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

public class AdRequest {
    public static final String NO_FILL_PROPERTY = "ads.nofill";
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    void load(final String kind, final String adUnitId, final AdListener listener, final Runnable onLoaded) {
        Log.i("Ads", kind + " load " + adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (Arrays.asList(System.getProperty(NO_FILL_PROPERTY, "").split(",")).contains(adUnitId)) {
                    Log.i("Ads", kind + " no fill " + adUnitId);
                    if (listener != null) {
                        listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                    }
                } else {
                    Log.i("Ads", kind + " loaded " + adUnitId);
                    onLoaded.run();
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }
            }
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
