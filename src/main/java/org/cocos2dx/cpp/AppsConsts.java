/*
 * Holds the AdMob app, interstitial and banner identifiers and the Unity Ads identifier as public
 * string constants.
 */
package org.cocos2dx.cpp;

public class AppsConsts
{
    /**
     * Being final static String literals, these are compile-time constants inlined into using
     * classes, so edits need their recompilation.
     */
    public final static String AD_MOB_APP_ID = "YOUR_ADMOB_APP_ID";
    public final static String AD_MOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    public final static String AD_MOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    public final static String UNITY_AD_ID = "YOUR_UNITY_AD_ID";
}
