/*
 * Stand-in for SDKBox's activity over cocos2d-x's engine activity, which can't be had here. It
 * holds no engine: the game's view is a plain solid view that takes the screen less heightPixels
 * at the bottom, where the banner goes.
 */
package com.sdkbox.plugin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SDKBoxActivity extends Activity {
    private static Context sContext;

    /** Pixels left free below the game's view; set by the subclass before onCreate. */
    public int heightPixels;

    private boolean enableVirtualButton = true;

    public static Context getContext() {
        return sContext;
    }

    public void setEnableVirtualButton(boolean value) {
        enableVirtualButton = value;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.bottomMargin = heightPixels;
        View gameView = new View(this);
        gameView.setBackgroundColor(Color.rgb(255, 193, 7));
        FrameLayout root = new FrameLayout(this);
        root.addView(gameView, params);
        setContentView(root);

        if (!enableVirtualButton) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
