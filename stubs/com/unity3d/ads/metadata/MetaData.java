/*
 * Stand-in for Unity Ads' metadata: the values set are written to the log on commit.
 */
package com.unity3d.ads.metadata;

import android.content.Context;
import android.util.Log;

import java.util.TreeMap;

public class MetaData {
    private final TreeMap<String, Object> values = new TreeMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public void commit() {
        Log.i("UnityAds", "metadata committed " + values);
    }
}
