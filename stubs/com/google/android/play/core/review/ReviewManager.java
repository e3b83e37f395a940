/*
 * Stand-in for Play Core's in-app review, which needs the Play Store app: the review flow is
 * granted for this app, and launching it shows the review card, which is written to the log.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    private final Context context;

    ReviewManager(Context context) {
        this.context = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        Log.i("ReviewManager", "review flow requested");
        return new Task<>(new ReviewInfo(context.getPackageName()));
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i("ReviewManager", "review card shown for " + reviewInfo.packageName);
        return new Task<>(null);
    }
}
