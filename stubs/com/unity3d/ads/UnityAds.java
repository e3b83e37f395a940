/*
 * Stand-in for the Unity Ads SDK, whose ad service can't be reached here. After initialize, the
 * placements listed in the system property "unityads.placements" (comma-separated, default
 * "video") become ready, later on the main thread, and the listener hears onUnityAdsReady for
 * each; show plays a ready placement at once: onUnityAdsStart, then onUnityAdsFinish COMPLETED.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
    public static final String PLACEMENTS_PROPERTY = "unityads.placements";
    private static final Set<String> ready = new HashSet<>();
    private static IUnityAdsListener listener;

    public enum FinishState { COMPLETED }

    public enum UnityAdsError { }

    private UnityAds() {
    }

    public static void setDebugMode(boolean debugMode) {
        Log.i("UnityAds", "debug mode " + debugMode);
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener, boolean testMode) {
        Log.i("UnityAds", "initialize " + gameId + " test mode " + testMode);
        listener = unityAdsListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (String placementId : System.getProperty(PLACEMENTS_PROPERTY, "video").split(",")) {
                    ready.add(placementId);
                    Log.i("UnityAds", "ready " + placementId);
                    listener.onUnityAdsReady(placementId);
                }
            }
        });
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void show(Activity activity, String placementId) {
        if (!isReady(placementId)) {
            Log.i("UnityAds", "not ready " + placementId);
            return;
        }
        Log.i("UnityAds", "start " + placementId);
        listener.onUnityAdsStart(placementId);
        Log.i("UnityAds", "finish " + placementId + " " + FinishState.COMPLETED);
        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }
}
