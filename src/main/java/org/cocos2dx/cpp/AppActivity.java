/*
 * Main game activity that wires startup services around the game view. onCreate reads launch and
 * purchase flags from the "Cocos2dxPrefsFile" preferences and reserves banner height. It then
 * starts a Firebase Remote Config fetch, and its completion callback runs all ad setup: ANR
 * watchdog, ad-disabled device check, an AdMob interstitial, a banner, a timed interstitial and
 * Unity Ads. AdMob load failures walk a fixed chain of ad unit ids. All state is static and
 * reached through `me`, so onCreate must run before any static helper is called. The helpers also
 * cover sharing, store and review prompts, and the dialogs shown after a canceled purchase.
 */
package org.cocos2dx.cpp;

import android.Manifest.permission;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.sdkbox.plugin.SDKBoxActivity;
import com.trochoi.constructionvehicles.R;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Static members let callers reach ads, analytics, remote config values and dialogs without
 * holding the activity instance. Each one reads the `me` and Firebase fields that onCreate fills
 * in.
 */
public class AppActivity extends SDKBoxActivity {
    /**
     * The activity instance set at the start of onCreate. Every static helper, timer task and ad
     * callback dereferences it, so none of them may run before onCreate.
     */
    private static AppActivity me;
    private static AdView adMobAdView;
    /**
     * 1 means ads were removed, 0 means they are shown. It is read once in onCreate, and the
     * banner's onAdLoaded checks it to hide rather than show the ad.
     */
    private static int remove_ads;
    private static RelativeLayout adLayoutNew;
    /**
     * Rebuilt by every initAdmobView call and consumed by bannerAdLoader's loadAd, so it always
     * belongs to the newest AdView.
     */
    private static AdRequest adRequestBanner;
    /**
     * Replaced by every initInterAdmob call, including each fallback step and each restart of the
     * chain. Listeners read it at callback time, so they see the current ad unit.
     */
    private static InterstitialAd interstitial;
    private static AdRequest adRequest;
    /**
     * One-shot guard so canceledPurchase shows its dialogs at most once while this process lives.
     */
    public static boolean canceledPurchaseAlreadySeen;
    /**
     * Request code used by Permissions(). onRequestPermissionsResult acts only on
     * REQUEST_ID_RUNTIME_PERMISSIONS, so results under this code reach only the superclass
     * handler.
     */
    static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 201;
    static final int REQUEST_ID_RUNTIME_PERMISSIONS = 202;
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set inside the remote config callback when this device's name appears in the remote
     * "deviceAdsDisabled" list. It suppresses AdMob setup and, depending on a remote flag, Unity
     * Ads.
     */
    private static boolean deviceIsAdsDisabled;
    /**
     * Becomes true only after fetchAndActivate succeeds. Every remote config getter returns its
     * hard-coded default while it is false.
     */
    private static boolean remoteConfigFetched;
    /**
     * Starts true and is overwritten from preferences in onCreate. While it is true,
     * isAdaptiveBanner returns false, so a fresh install always uses the smart banner size.
     */
    private static boolean justInstalled = true;
    private static boolean adCalled;

    /**
     * True between onStart/onResume and onPause/onStop/onDestroy. The random interstitial timer
     * checks it so an ad is not shown while the activity is in the background.
     */
    static boolean ActRunning = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        me=this;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(AppActivity.this);
        // This preferences file is the single store for all flags read and written in this class:
        // justInstalled, remove_ads, isAdaptiveBannerLocal, SpecialOffer and Full_Version.
        SharedPreferences prefs = getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        try{
            // Worked case: on the first launch the key is absent, so the default true is read and
            // false is written back with no event. On the second launch false is read and
            // "appRestarted" is logged.
            justInstalled = prefs.getBoolean("justInstalled", true);
            if(justInstalled){
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("justInstalled", false);
                editor.apply();
            }
            else{
                logEvent("appRestarted");
            }
        }catch (Exception ignored){}

        // Reserve space for the banner unless ads were removed
        remove_ads = 1;

        try{
            // A missing key yields 0, meaning ads are shown. If reading throws, the preset value 1
            // stays, so no banner space is reserved.
            remove_ads = prefs.getInt("remove_ads", 0);
        }catch (Exception ignored){}

        // heightPixels is assigned before super.onCreate runs. It is 0 when ads were removed;
        // otherwise it is the height of the banner size initAdmobView will choose, based on the
        // same isAdaptiveBanner flag.
        if (remove_ads == 1){
            heightPixels=0;
        }
        else
        {
            // isAdaptiveBanner reads the value cached by an earlier run's remote config callback,
            // because the current fetch has not finished at this point.
            if(!isAdaptiveBanner()){
                heightPixels = AdSize.SMART_BANNER.getHeightInPixels(this);
            }else{
                heightPixels = getAdSize(this).getHeightInPixels(this);
            }
        }

        super.setEnableVirtualButton(false);

        super.onCreate(savedInstanceState);

        // When this instance is not the root of its task, it returns after the base setup. Remote
        // config, analytics-driven ads and Unity Ads are then set up only by the root instance.
        if (!isTaskRoot()) {
            return;
        }

        try{
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // Default settings are used, so the fetch follows the library's standard minimum fetch
            // interval.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            // The listener is registered against this activity. The Play services Task API removes
            // activity-scoped listeners when the activity stops, so a fetch that finishes
            // afterwards does not run this ad setup.
            mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(AppActivity.this, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(@NonNull Task<Boolean> task) {
                    // Everything after this check runs whether or not the fetch succeeded. On
                    // failure remoteConfigFetched stays false and every getter returns its
                    // default: for example no watchdog, adaptive cached as false, floor chain for
                    // ads, no random interstitial.
                    if (task.isSuccessful()) {

                        remoteConfigFetched = true;
                        Log.d("firebase", "remote config fetch successfull");
                    }
                    else {
                        Log.e("firebase", "remote config fetch failed");
                    }

                    if(isEnabledAnrWatchDog()){
                        try {
                            // Only main-thread hangs are reported. Each one logs an "anr_devices"
                            // event carrying the formatted device name, so hangs can be grouped
                            // per model.
                            new ANRWatchDog()
                                    .setReportMainThreadOnly()
                                    .setANRListener(new ANRWatchDog.ANRListener() {
                                        @Override
                                        public void onAppNotResponding(ANRError error) {

                                            Bundle bundle = new Bundle();
                                            bundle.putString("deviceName", getDeviceName());
                                            logEvent("anr_devices", bundle);
                                        }
                                    })
                                    .start();
                        } catch (Exception ignored) {

                        }
                    }

                    // Caches the remote adaptive-banner flag for the next launch's heightPixels
                    // calculation. apply() updates the in-memory preferences at once, so
                    // initAdmobView later in this callback already reads the new value.
                    try{
                        SharedPreferences localPrefs = getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = localPrefs.edit();
                        editor.putBoolean("isAdaptiveBannerLocal", mFirebaseRemoteConfig.getBoolean("isAdaptiveBanner"));
                        editor.apply();
                    }catch (Exception ignored){}

                    try{
                        String thisDeviceName = getDeviceName();
                        // getDeviceName formats the name as "Manufacturer Model". The remote list
                        // must use the same format for a match.
                        deviceIsAdsDisabled = thisDeviceIsAdsDisabled(thisDeviceName);

                        if(deviceIsAdsDisabled){
                            Bundle bundle = new Bundle();
                            bundle.putString("deviceNameDisabled", thisDeviceName);
                            logEvent("ads_disabled_devices", bundle);
                        }
                    }catch (Exception ignored) {}



                    // Devices on the disabled list skip all AdMob setup: no random timer, no
                    // interstitial and no banner layout.
                    if(!deviceIsAdsDisabled){

                        initRandomInter();

                        // loadAdmobFloor picks which chain of interstitial ids to start. If true
                        // the chain starts at INTERSTITIAL_ID_2; if false (the default) it starts
                        // at INTERSTITIAL_ID_FLOOR.
                        initInterAdmob(me, loadAdmobFloor() ? AD_MOB_INTERSTITIAL_ID_2 : AD_MOB_INTERSTITIAL_ID_FLOOR);

                        loadAdMob();
                    }

                    // Unity Ads are skipped only when the device is on the disabled list and the
                    // remote flag is false. Its default of true keeps Unity Ads running on
                    // disabled devices unless config says otherwise.
                    if(deviceIsAdsDisabled && !enableUnityAdsIfdeviceIsAdsDisabled())
                        return;

                    initUnityAds();
                }
            });
        }catch (Exception ignored) {

            // Reached if setting up remote config throws. With nothing fetched, randomInter is
            // false (no timer) and loadAdmobFloor is false, so both interstitial and banner start
            // on their floor ids. The device check is also skipped, so ads always start here.
            initRandomInter();

            initInterAdmob(me, loadAdmobFloor() ? AD_MOB_INTERSTITIAL_ID_2 : AD_MOB_INTERSTITIAL_ID_FLOOR);

            loadAdMob();

            initUnityAds();
        }
    }

    private void initUnityAds(){
        // UNITY ADS INITIALIZATION
        try{
            // The privacy metadata is committed before initialize so the SDK sees it on start.
            MetaData mdata = new MetaData(this);
            mdata.set("privacy.mode", "app");
            mdata.commit();

            UnityAds.setDebugMode(false);

            // The last argument turns off test mode. The listener callbacks are empty;
            // displayInterstitial instead polls UnityAds.isReady for the "video" placement.
            UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", new IUnityAdsListener() {
                @Override
                public void onUnityAdsReady(String placementId) {

                }

                @Override
                public void onUnityAdsStart(String placementId) {

                }

                @Override
                public void onUnityAdsFinish(String placementId, UnityAds.FinishState state) {

                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

                }
            }, false);
        }catch (Exception ignored){}
    }

    //Get the device name
    public static String getDeviceName() {
        // Builds the name that is matched against the remote disabled list and logged. Example:
        // manufacturer "acme" and model "X1" give "Acme X1". The manufacturer is dropped when the
        // model already starts with it, case-sensitively, so "acme" with model "acme X1" gives
        // "Acme X1".
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases the first letter of each whitespace-separated word and leaves all other
     * characters unchanged. Example: "acme zeta-2" becomes "Acme Zeta-2". A word starting with
     * non-letters capitalizes its first letter, so "2nd" becomes "2Nd". Null or empty input is
     * returned as is.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }

        return phrase.toString();
    }


    /**
     * Each call creates a new InterstitialAd and AdRequest, then interAdLoader attaches the
     * fallback listener and starts loading. Every fallback step and every restart of the chain
     * goes through here.
     */
    private static void initInterAdmob(AppActivity me, String id){
        interstitial = new InterstitialAd(me);
        interstitial.setAdUnitId(id);
        adRequest = new AdRequest.Builder().build();

        interAdLoader();
    }

    /**
     * Schedules a single interstitial after getRandomInterMs, 480000 ms (8 minutes) by default. It
     * is scheduled only when the remote "randomInter" flag was fetched as true.
     */
    private static void initRandomInter(){
        if(randomInter()) {
            (new Timer()).schedule(new TimerTask() {
                @Override
                public void run() {


                    // Runs on the timer's thread. remove_ads is read again from preferences, so a
                    // purchase made after launch still blocks the ad. displayInterstitial then
                    // moves the work onto the UI thread.
                    SharedPreferences prefs = me.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
                    int remove_ads = 0;
                    try{
                        remove_ads = prefs.getInt("remove_ads", 0);
                    }catch (Exception ignored){}


                    if(ActRunning && remove_ads == 0){
                        AppActivity.displayInterstitial();
                    }
                }
            }, getRandomInterMs());
        }
    }



    //Marshmallow onwards permissions
    public void Permissions() {
        // The runtime request is made only on API 23 and later, and only while write access is not
        // yet granted. Older versions grant it at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{permission.WRITE_EXTERNAL_STORAGE}, REQUEST_ID_MULTIPLE_PERMISSIONS);
            }
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // For the share request, a single granted result retries sharing the file named by the
        // Share string. Any other outcome, including an empty result array from an interrupted
        // request, shows an alert instead.
        if(requestCode == REQUEST_ID_RUNTIME_PERMISSIONS){
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                AppActivity.me.ShareImage(getContext().getString(R.string.Share));

            }else{

                AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.me);
                builder.setTitle("Alert");
                builder.setMessage("Please Grant Permission to share game");

                builder.setPositiveButton("OK",null);
                builder.show();

            }
        }

    }


    public static void AlertDialougeBox(int code){

    }

    // Open the store page of this app
    static void PlayTo(){

        // The store intent is started only if some installed activity can handle it. Otherwise the
        // call does nothing, with no error shown.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+me.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        if (goToMarket.resolveActivity(me.getPackageManager()) != null) {
            me.startActivity(goToMarket);
        }
    }
    // For Help
    static void openEmail(){
        // The send intent is restricted to one mail app package and wrapped in a chooser. The
        // recipient, subject and type are fixed.
        Intent email = new Intent(android.content.Intent.ACTION_SEND);
        String to[] = {"support@studio.example"};
        email.putExtra(Intent.EXTRA_EMAIL, to);
        email.putExtra(Intent.EXTRA_SUBJECT, "Let us know what to change");
        email.setType("text/html");
        email.setPackage("com.google.android.gm");
        me.startActivity(Intent.createChooser(email, "Send mail"));

    }

    // Share Image

    void ShareImage(String code) {
        // The image is expected at internal files dir + "/" + code. FileProvider.getUriForFile
        // throws IllegalArgumentException when no provider is declared for the packageName +
        // ".provider" authority, or when the file lies outside its configured paths.
        String  path = me.getFilesDir().getPath();
        path+="/"+code;
        System.out.println("Paht to check --"+path);
        File file = new File(path);
        Uri uri = FileProvider.getUriForFile(me,me.getApplicationContext().getPackageName() + ".provider", file);
        if(uri != null){
            // The receiving app gets a temporary read grant on the content URI through
            // FLAG_GRANT_READ_URI_PERMISSION, plus the store link as text.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.setDataAndType(uri,getContentResolver().getType(uri));
            sendIntent.putExtra(Intent.EXTRA_STREAM,uri);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+me.getPackageName());
            sendIntent.setType("image/jpeg");
            me.startActivity(Intent.createChooser(sendIntent, "Share Image"));
        }
    }

    //Share to All category
    static void ShareTo(String code){
        // Delegates to the instance method through `me`, with the file name taken from the Share
        // string resource.
        me.ShareImage(getContext().getString(R.string.Share));
    }

    static void logEvent(String name){
        // Sends the event with an empty parameter bundle. mFirebaseAnalytics is set in onCreate,
        // so this must not be called before then.
        Bundle params = new Bundle();
        mFirebaseAnalytics.logEvent(name, params);
    }

    static void logEvent(String name, Bundle params){
        mFirebaseAnalytics.logEvent(name, params);
    }

    //firebase remote config driven utils
    static boolean allUnlocked(){
        // Remote config getter pattern used throughout: return the remote value only after a
        // successful fetch, otherwise a hard-coded default, and the same default if the lookup
        // throws. The default here is false, so nothing is unlocked without config.
        try{
            if(remoteConfigFetched)
                return mFirebaseRemoteConfig.getBoolean("allUnlocked");
            else
                return false;
        }
        catch (Exception e){
            return false;
        }
    }

    //firebase remote config driven utils
    static boolean playCleanSound(){
        // Defaults to true, so the sound plays unless remote config turns it off.
        try{
            if(remoteConfigFetched)
                return mFirebaseRemoteConfig.getBoolean("playCleanSound");
            else
                return true;
        }
        catch (Exception e){
            return true;
        }
    }

    //firebase remote config driven utils
    static boolean origWashTruck(){
        // Defaults to true when config is missing or fails.
        try{
            if(remoteConfigFetched)
                return mFirebaseRemoteConfig.getBoolean("origWashTruck");
            else
                return true;
        }
        catch (Exception e){
            return true;
        }
    }



    //firebase remote config driven utils
    static boolean reqReviewAfterPurchase(){
        // Defaults to false; no review is requested after a purchase unless config enables it.
        try{
            if(remoteConfigFetched)
                return mFirebaseRemoteConfig.getBoolean("reqReviewAfterPurchase");
            else
                return false;
        }
        catch (Exception e){
            return false;
        }
    }

    //firebase remote config driven utils
    static boolean showRateLayerbeforeNative(){
        // Defaults to false.
        try{
            if(remoteConfigFetched)
                return mFirebaseRemoteConfig.getBoolean("showRateLayerbeforeNative");
            else
                return false;
        }
        catch (Exception e){
            return false;
        }
    }

    //firebase remote config driven utils
    //0 = nothing, 1 = packs with spcial offer, 2 = free version, 3 = packs with spcial offer + free version
    static long dialogAfterCanceledPurchase(){
        // Read up to three times by canceledPurchase and once more by the offer dialog's negative
        // button. The default 0 shows no dialog at all.
        try{
            if(remoteConfigFetched)
                return mFirebaseRemoteConfig.getLong("dialogAfterCanceledPurchase");
            else
                return 0;
        }
        catch (Exception e){
            return 0;
        }
    }

    //firebase remote config driven utils
    static boolean inappsLowCost(){
        // Defaults to false.
        try{
            if(remoteConfigFetched)
                return mFirebaseRemoteConfig.getBoolean("inappsLowCost");
            else
                return false;
        }
        catch (Exception e){
            return false;
        }
    }

    //firebase remote config driven utils
    static boolean randomInter(){
        // Gates initRandomInter. Because it is false until a fetch succeeds, the random timer is
        // never scheduled on the fallback path in onCreate.
        try{
            if(remoteConfigFetched)
                return mFirebaseRemoteConfig.getBoolean("randomInter");
            else
                return false;
        }
        catch (Exception e){
            return false;
        }
    }

    //firebase remote config driven utils
    static long getRandomInterMs(){
        // Delay in milliseconds for the random interstitial. The default is 8*60*1000 = 480000 ms,
        // which is 8 minutes.
        try{
            if(remoteConfigFetched)
                return mFirebaseRemoteConfig.getLong("randomInterMs");
            else
                return 8*60*1000;
        }
        catch (Exception e){
            return 8*60*1000;
        }
    }

    /**
     * Selects the starting ad unit for banner and interstitial. true starts at BANNER_ID_MEDIUM /
     * INTERSTITIAL_ID_2 with their longer chains; false (the default) starts at the FLOOR ids.
     */
    static boolean loadAdmobFloor(){
        try{
            if(remoteConfigFetched)
                return mFirebaseRemoteConfig.getBoolean("loadAdmobFloor");
            else
                return false;
        }
        catch (Exception e){
            return false;
        }
    }

    /**
     * Only consulted when loadAdmobFloor is true. It lengthens the fallback chain from three ids
     * to five.
     */
    static boolean checkMoreAdmobFloors(){
        try{
            if(remoteConfigFetched)
                return mFirebaseRemoteConfig.getBoolean("checkMoreAdmobFloors");
            else
                return false;
        }
        catch (Exception e){
            return false;
        }
    }

    /**
     * Decides what happens after an interstitial closes. false (the default) reloads the same ad
     * unit; true restarts the chain from its first id.
     */
    static boolean restartWaterfall(){
        try{
            if(remoteConfigFetched)
                return mFirebaseRemoteConfig.getBoolean("restartWaterfall");
            else
                return false;
        }
        catch (Exception e){
            return false;
        }
    }


    //firebase remote config driven utils
    static boolean isAdaptiveBanner(){
        // Not read from remote config directly. It reads the value cached in preferences by an
        // earlier run, and returns false on a fresh install or if reading fails.
        if(justInstalled){
            return false;
        }else{
            try{
                SharedPreferences prefs = me.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
                return prefs.getBoolean("isAdaptiveBannerLocal", false);
            }
            catch (Exception e){
                return false;
            }
        }
    }

    //firebase remote config driven utils
    static boolean thisDeviceIsAdsDisabled(String thisDeviceName){
        // The remote string is split on commas and each entry is compared case-insensitively to
        // the whole name. Example: list "Acme X1,Beta Y2" and name "acme x1" match. Entries are
        // not trimmed, so " Beta Y2" with a leading space never matches. An empty list never
        // matches a non-empty name.
        try{
            if(!remoteConfigFetched){
                return false;
            }
            String deviceAdsDisabled = mFirebaseRemoteConfig.getString("deviceAdsDisabled");
            String [] deviceAdsDisabled_ = deviceAdsDisabled.split(",");

            for (String s : deviceAdsDisabled_) {
                if (thisDeviceName.equalsIgnoreCase(s)) {
                    return true;
                }
            }
            return false;
        }
        catch (Exception e){
            return false;
        }
    }

    //firebase remote config driven utils
    static boolean isEnabledAnrWatchDog(){
        // Defaults to false, so the watchdog starts only when a fetched config enables it.
        try{
            if(remoteConfigFetched)
                return mFirebaseRemoteConfig.getBoolean("isEnabledAnrWatchDog");
            else
                return false;
        }
        catch (Exception e){
            return false;
        }
    }

    //firebase remote config driven utils
    static boolean enableUnityAdsIfdeviceIsAdsDisabled(){
        // Defaults to true, so Unity Ads stay on for disabled devices when config is missing.
        try{
            if(remoteConfigFetched)
                return mFirebaseRemoteConfig.getBoolean("enableUnityAdsIfdeviceIsAdsDisabled");
            else
                return true;
        }
        catch (Exception e){
            return true;
        }
    }


    /**
     * When true, click events carry a remote monetary value. Defaults to false.
     */
    static boolean assignValuetoOnAdClicked(){
        try{
            if(remoteConfigFetched)
                return mFirebaseRemoteConfig.getBoolean("assignValuetoOnAdClicked");
            else
                return false;
        }
        catch (Exception e){
            return false;
        }
    }

    /**
     * Maps an ad unit id to its remote click value key. It returns -1 when config was not fetched,
     * for unlisted ids (all FLOOR ids are unlisted) or on error. A value of 0 or less makes
     * callers log a plain "onAdClicked" with no value.
     */
    static double getOnAdClickedValue(String adUnitId){
        try{
            if(!remoteConfigFetched)
                return -1.0;


            if(adUnitId.equalsIgnoreCase(AD_MOB_BANNER_ID))
                return mFirebaseRemoteConfig.getDouble("getOnAdClickedValue_B");
            else if(adUnitId.equalsIgnoreCase(AD_MOB_BANNER_ID_MEDIUM))
                return mFirebaseRemoteConfig.getDouble("getOnAdClickedValue_B1");
            else if(adUnitId.equalsIgnoreCase(AD_MOB_BANNER_ID_2))
                return mFirebaseRemoteConfig.getDouble("getOnAdClickedValue_B2");
            else if(adUnitId.equalsIgnoreCase(AD_MOB_BANNER_ID_3))
                return mFirebaseRemoteConfig.getDouble("getOnAdClickedValue_B3");
            else if(adUnitId.equalsIgnoreCase(AD_MOB_BANNER_ID_4))
                return mFirebaseRemoteConfig.getDouble("getOnAdClickedValue_B4");
            else if(adUnitId.equalsIgnoreCase(AD_MOB_INTERSTITIAL_ID))
                return mFirebaseRemoteConfig.getDouble("getOnAdClickedValue_I");
            else if(adUnitId.equalsIgnoreCase(AD_MOB_INTERSTITIAL_ID_2))
                return mFirebaseRemoteConfig.getDouble("getOnAdClickedValue_I1");
            else if(adUnitId.equalsIgnoreCase(AD_MOB_INTERSTITIAL_ID_3))
                return mFirebaseRemoteConfig.getDouble("getOnAdClickedValue_I2");
            else if(adUnitId.equalsIgnoreCase(AD_MOB_INTERSTITIAL_ID_4))
                return mFirebaseRemoteConfig.getDouble("getOnAdClickedValue_I3");
            else if(adUnitId.equalsIgnoreCase(AD_MOB_INTERSTITIAL_ID_5))
                return mFirebaseRemoteConfig.getDouble("getOnAdClickedValue_I4");
            else
                return -1;
        }
        catch (Exception e){
            return -1;
        }
    }



    /**
     * Fallback chains, followed in onAdFailedToLoad. Banner: MEDIUM → 2 → 3 → 4 → BANNER_ID with
     * checkMoreAdmobFloors, or MEDIUM → 2 → BANNER_ID without it; floor chain FLOOR → FLOOR_MEDIUM
     * → FLOOR_ALL. Interstitial: 2 → 3 → 4 → 5 → ID, or 2 → 3 → ID; floor chain FLOOR →
     * FLOOR_MEDIUM → FLOOR_ALL. The last id of each chain has no successor, so loading stops after
     * it fails.
     */
    private static final String AD_MOB_BANNER_ID = "YOUR_AD_MOB_BANNER_ID";
    private static final String AD_MOB_BANNER_ID_MEDIUM = "YOUR_AD_MOB_BANNER_ID_MEDIUM";
    private static final String AD_MOB_BANNER_ID_2 = "YOUR_AD_MOB_BANNER_ID_2";
    private static final String AD_MOB_BANNER_ID_3 = "YOUR_AD_MOB_BANNER_ID_3";
    private static final String AD_MOB_BANNER_ID_4 = "YOUR_AD_MOB_BANNER_ID_4";
    private static final String AD_MOB_INTERSTITIAL_ID = "YOUR_AD_MOB_INTERSTITIAL_ID";
    private static final String AD_MOB_INTERSTITIAL_ID_2 = "YOUR_AD_MOB_INTERSTITIAL_ID_2";
    private static final String AD_MOB_INTERSTITIAL_ID_3 = "YOUR_AD_MOB_INTERSTITIAL_ID_3";
    private static final String AD_MOB_INTERSTITIAL_ID_4 = "YOUR_AD_MOB_INTERSTITIAL_ID_4";
    private static final String AD_MOB_INTERSTITIAL_ID_5 = "YOUR_AD_MOB_INTERSTITIAL_ID_5";
    private static final String AD_MOB_BANNER_ID_FLOOR = "YOUR_AD_MOB_BANNER_ID_FLOOR";
    private static final String AD_MOB_INTERSTITIAL_ID_FLOOR = "YOUR_AD_MOB_INTERSTITIAL_ID_FLOOR";
    private static final String AD_MOB_INTERSTITIAL_ID_FLOOR_MEDIUM = "YOUR_AD_MOB_INTERSTITIAL_ID_FLOOR_MEDIUM";
    private static final String AD_MOB_INTERSTITIAL_ID_FLOOR_ALL = "YOUR_AD_MOB_INTERSTITIAL_ID_FLOOR_ALL";
    private static final String AD_MOB_BANNER_ID_FLOOR_MEDIUM = "YOUR_AD_MOB_BANNER_ID_FLOOR_MEDIUM";
    private static final String AD_MOB_BANNER_ID_FLOOR_ALL = "YOUR_AD_MOB_BANNER_ID_FLOOR_ALL";


    /**
     * Attaches the listener to the AdView that initAdmobView just created, then loads it.
     * Callbacks read the static adMobAdView, so they always see the newest view.
     */
    public void bannerAdLoader(){
        adMobAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // A loaded banner is placed only when ads are not removed; otherwise the layout is
                // cleared and the view is hidden.
                if (remove_ads == 1) {
                    hideAdLocal();
                } else {
                    setAdToAdLayout(adMobAdView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }

            // Each failure creates a brand-new AdView for the next id in the chain. Example with
            // loadAdmobFloor true and checkMoreAdmobFloors false: MEDIUM fails → 2, 2 fails →
            // BANNER_ID, BANNER_ID fails → no branch matches and loading stops.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if(loadAdmobFloor()){
                    if(checkMoreAdmobFloors()){
                        Log.e("AdMob", "loadAdmobFloor banner onAdFailedToLoad: "+ errorCode);
                        if (adMobAdView.getAdUnitId().equalsIgnoreCase(AD_MOB_BANNER_ID_MEDIUM)) {
                            Log.e("AdMob", "try AD_MOB_BANNER_ID_2");
                            initAdmobView(me, AD_MOB_BANNER_ID_2);
                        } else if (adMobAdView.getAdUnitId().equalsIgnoreCase(AD_MOB_BANNER_ID_2)) {
                            Log.e("AdMob", "try AD_MOB_BANNER_ID_3");
                            initAdmobView(me, AD_MOB_BANNER_ID_3);
                        } else if (adMobAdView.getAdUnitId().equalsIgnoreCase(AD_MOB_BANNER_ID_3)) {
                            Log.e("AdMob", "try AD_MOB_BANNER_ID_4");
                            initAdmobView(me, AD_MOB_BANNER_ID_4);
                        } else if (adMobAdView.getAdUnitId().equalsIgnoreCase(AD_MOB_BANNER_ID_4)) {
                            Log.e("AdMob", "try AD_MOB_BANNER_ID");
                            initAdmobView(me, AD_MOB_BANNER_ID);
                        }
                    }else{
                        Log.e("AdMob", "loadAdmobFloor banner onAdFailedToLoad: "+ errorCode);
                        if (adMobAdView.getAdUnitId().equalsIgnoreCase(AD_MOB_BANNER_ID_MEDIUM)) {
                            Log.e("AdMob", "try AD_MOB_BANNER_ID_2");
                            initAdmobView(me, AD_MOB_BANNER_ID_2);
                        } else if (adMobAdView.getAdUnitId().equalsIgnoreCase(AD_MOB_BANNER_ID_2)) {
                            Log.e("AdMob", "try AD_MOB_BANNER_ID");
                            initAdmobView(me, AD_MOB_BANNER_ID);
                        }
                    }
                }
                else
                    {
                    // Floor chain: FLOOR → FLOOR_MEDIUM → FLOOR_ALL. A failure on FLOOR_ALL
                    // matches no branch and ends the chain.
                    Log.e("AdMob", "loadAdmobFloor banner onAdFailedToLoad: " + errorCode);
                    if (adMobAdView.getAdUnitId().equalsIgnoreCase(AD_MOB_BANNER_ID_FLOOR)) {
                        Log.e("AdMob", "try AD_MOB_BANNER_ID_MEDIUM");
                        initAdmobView(me, AD_MOB_BANNER_ID_FLOOR_MEDIUM);
                    } else if (adMobAdView.getAdUnitId().equalsIgnoreCase(AD_MOB_BANNER_ID_FLOOR_MEDIUM)) {
                        Log.e("AdMob", "try AD_MOB_BANNER_ID_ALL");
                        initAdmobView(me, AD_MOB_BANNER_ID_FLOOR_ALL);
                    }
                }
            }

            @Override public void onAdClicked() {
            }

            @Override public void onAdOpened() {
            }

            // Leaving the app after a banner tap is logged as "onAdClicked". Example: a remote
            // value of 0.05 for this unit gives VALUE 0.05 and CURRENCY "USD"; a value of -1 gives
            // the event with no parameters.
            @Override public void onAdLeftApplication() {
                if(assignValuetoOnAdClicked()){
                    double valueOnClick = getOnAdClickedValue(adMobAdView.getAdUnitId());
                    if(valueOnClick>0){
                        Bundle bundle = new Bundle();
                        bundle.putDouble(FirebaseAnalytics.Param.VALUE,valueOnClick);
                        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
                        logEvent("onAdClicked", bundle);
                    }else{
                        logEvent("onAdClicked");
                    }
                }else{
                    logEvent("onAdClicked");
                }
            }

            @Override public void onAdClosed() {
            }
        });

        adMobAdView.loadAd(adRequestBanner);
    }

    /**
     * Attaches the listener to the current interstitial and starts loading. The ad is shown only
     * from displayInterstitial.
     */
    public static void interAdLoader (){
        interstitial.setAdListener(new AdListener() {
            // Same chain walk as the banner, but on the interstitial ids. Example with
            // checkMoreAdmobFloors true: 2 → 3 → 4 → 5 → ID, and a failure on ID stops the chain.
            // Each step replaces `interstitial` through initInterAdmob.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if(loadAdmobFloor()){
                    if(checkMoreAdmobFloors()){
                        Log.e("AdMob", "loadAdmobFloor inter onAdFailedToLoad: "+ errorCode);
                        if (interstitial.getAdUnitId().equalsIgnoreCase(AD_MOB_INTERSTITIAL_ID_2)) {
                            Log.e("AdMob", "try AD_MOB_INTERSTITIAL_ID_2");
                            initInterAdmob(me, AD_MOB_INTERSTITIAL_ID_3);
                        } else if (interstitial.getAdUnitId().equalsIgnoreCase(AD_MOB_INTERSTITIAL_ID_3)) {
                            Log.e("AdMob", "try AD_MOB_INTERSTITIAL_ID_3");
                            initInterAdmob(me, AD_MOB_INTERSTITIAL_ID_4);
                        } else if (interstitial.getAdUnitId().equalsIgnoreCase(AD_MOB_INTERSTITIAL_ID_4)) {
                            Log.e("AdMob", "try AD_MOB_INTERSTITIAL_ID_4");
                            initInterAdmob(me, AD_MOB_INTERSTITIAL_ID_5);
                        } else if (interstitial.getAdUnitId().equalsIgnoreCase(AD_MOB_INTERSTITIAL_ID_5)) {
                            Log.e("AdMob", "try AD_MOB_INTERSTITIAL_ID");
                            initInterAdmob(me, AD_MOB_INTERSTITIAL_ID);
                        }
                    }else{
                        Log.e("AdMob", "loadAdmobFloor inter onAdFailedToLoad: "+ errorCode);
                        if (interstitial.getAdUnitId().equalsIgnoreCase(AD_MOB_INTERSTITIAL_ID_2)) {
                            Log.e("AdMob", "try AD_MOB_INTERSTITIAL_ID_2");
                            initInterAdmob(me, AD_MOB_INTERSTITIAL_ID_3);
                        } else if (interstitial.getAdUnitId().equalsIgnoreCase(AD_MOB_INTERSTITIAL_ID_3)) {
                            Log.e("AdMob", "try AD_MOB_INTERSTITIAL_ID");
                            initInterAdmob(me, AD_MOB_INTERSTITIAL_ID);
                        }
                    }
                }
                else{
                    Log.e("AdMob", "loadAdmobFloor inter onAdFailedToLoad: "+ errorCode);
                    if(interstitial.getAdUnitId().equalsIgnoreCase(AD_MOB_INTERSTITIAL_ID_FLOOR)){
                        Log.e("AdMob", "try AD_MOB_INTERSTITIAL_ID_MEDIUM");
                        initInterAdmob(me, AD_MOB_INTERSTITIAL_ID_FLOOR_MEDIUM);
                    }
                    else if(interstitial.getAdUnitId().equalsIgnoreCase(AD_MOB_INTERSTITIAL_ID_FLOOR_MEDIUM)){
                        Log.e("AdMob", "try AD_MOB_INTERSTITIAL_ID_ALL");
                        initInterAdmob(me, AD_MOB_INTERSTITIAL_ID_FLOOR_ALL);
                    }
                }
            }
            // Click value is looked up for the interstitial's unit id, with the same rules as the
            // banner: a positive value is logged in USD, otherwise a plain event.
            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                if(assignValuetoOnAdClicked()){
                    double valueOnClick = getOnAdClickedValue(interstitial.getAdUnitId());
                    if(valueOnClick>0){
                        Bundle bundle = new Bundle();
                        bundle.putDouble(FirebaseAnalytics.Param.VALUE,valueOnClick);
                        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");

                        logEvent("onAdClicked", bundle);
                    }else{
                        logEvent("onAdClicked");
                    }
                }else{
                    logEvent("onAdClicked");
                }
            }
            @Override
            public void onAdClosed() {
                // Preloads the next ad after one is dismissed, either on the same unit with the
                // existing request or from the start of the chain.
                if(!restartWaterfall()){
                    interstitial.loadAd(adRequest);
                }else{
                    initInterAdmob(me, loadAdmobFloor() ? AD_MOB_INTERSTITIAL_ID_2 : AD_MOB_INTERSTITIAL_ID_FLOOR);
                }
            }
            @Override
            public void onAdClicked() {
            }
            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }
        });
        interstitial.loadAd(adRequest);
    }

    /**
     * Runs on the UI thread. If an interstitial is ready it is shown. Otherwise a fresh
     * interstitial load starts at the head of the chain and the Unity "video" placement is shown
     * if ready. If `me` is still null, the resulting NullPointerException is caught and logged.
     */
    public static void displayInterstitial() {
        try {
            me.runOnUiThread(new Runnable() {
                public void run() {
                        if (interstitial != null && interstitial.isLoaded()) {
                            interstitial.show();
                        }
                    else{
                            initInterAdmob(me, loadAdmobFloor() ? AD_MOB_INTERSTITIAL_ID_2 : AD_MOB_INTERSTITIAL_ID_FLOOR);

                            try{
                                // The return only skips the Unity fallback; the AdMob reload above
                                // has already started.
                                if(deviceIsAdsDisabled && !enableUnityAdsIfdeviceIsAdsDisabled())
                                    return;

                            if (UnityAds.isReady("video")) {
                                UnityAds.show(me, "video");
                            }
                            }catch (Exception ignored){}



                    }
                }
            });
        } catch (Exception e) {
            Log.e("ads", "displayInterstitial error: " + e.toString());
        }
    }

    // Admob Banner

    private void loadAdMob() {

        // Load the container for the banner
        try {
            // A full-screen RelativeLayout is added over the game view as the banner container.
            // setAdToAdLayout pins its child to the bottom center.
            adLayoutNew = new RelativeLayout(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addContentView(adLayoutNew, params);

            // Load AdMob here
            this.initAdmobView(this, loadAdmobFloor() ? AD_MOB_BANNER_ID_MEDIUM: AD_MOB_BANNER_ID_FLOOR);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("admob", "Failed");
        }
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive size. Example: 1080 px at
     * density 2.625 is 411.43, truncated to 411 dp.
     */
    private AdSize getAdSize(AppActivity act) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = act.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getLandscapeAnchoredAdaptiveBannerAdSize(act, adWidth);
    }

    /**
     * Each call builds a new AdView whose size is chosen by the cached adaptive flag. The view is
     * placed on screen only once it loads, in bannerAdLoader's onAdLoaded.
     */
    private void initAdmobView(AppActivity act, String id) {
        adMobAdView = new AdView(act);

        if(isAdaptiveBanner()){
            AdSize adSize = this.getAdSize(act);
            adMobAdView.setAdSize(adSize);
        }else{
            adMobAdView.setAdSize(AdSize.SMART_BANNER);
        }

        adMobAdView.setAdUnitId(id);
        // Keeps the ad's child views from taking input focus.
        adMobAdView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        adRequestBanner = new AdRequest.Builder().build();
        bannerAdLoader();


    }

    /**
     * Public entry point that removes the banner from the screen; it does not stop loading.
     */
    public static void hideBanner() {
        hideAdLocal();
    }

    /**
     * Posted to the UI thread because it changes views. The null checks let it run before any
     * banner or layout exists.
     */
    private static void hideAdLocal() {
        me.runOnUiThread(new Runnable() {
            public void run() {
                if (adLayoutNew != null && adLayoutNew.getChildCount() > 0) {
                    adLayoutNew.removeAllViews();
                }
                if (adMobAdView != null)// Admob.
                {
                    adMobAdView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Clears the container first, so it never holds more than one banner; an older AdView from a
     * previous chain step is removed here.
     */
    static void setAdToAdLayout(View ad, int width, int height) {
        adLayoutNew.removeAllViews();
        adLayoutNew.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        if (adLayoutNew.getChildCount() == 0) {
            adLayoutNew.addView(ad, new RelativeLayout.LayoutParams(width, height));
        }

        adLayoutNew.invalidate();

    }





    /**
     * On API 21 and later, asks for review info and then launches the in-app review flow. Only
     * success listeners are attached, so a failed request ends silently.
     */
    public static void requestReview (){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final ReviewManager reviewManager = ReviewManagerFactory.create(me);
            reviewManager.requestReviewFlow().addOnSuccessListener(new OnSuccessListener<ReviewInfo>() {
                @Override
                public void onSuccess(ReviewInfo reviewInfo) {
                    reviewManager.launchReviewFlow(me, reviewInfo).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                        }
                    });
                }
            });
        }
    }


    /**
     * The dialog text getters below follow the remote config pattern: the remote string after a
     * successful fetch, otherwise the literal default shown.
     */
    static String dialog1Title(){
        String dialog1Title;
        try{
            if(remoteConfigFetched)
                dialog1Title = mFirebaseRemoteConfig.getString("dialog1Title");
            else
                dialog1Title = "Special Offer";
        }
        catch (Exception e){
            dialog1Title = "Special Offer";
        }

        return dialog1Title;
    }

    static String dialog1Message(){
        String dialog1Message;
        // remote config statements should catch exception in case remote config isn't working properly
        try{
            if(remoteConfigFetched)
                dialog1Message = mFirebaseRemoteConfig.getString("dialog1Message");
            else
                dialog1Message = "Special Offer: Unlock all levels for just $1 ? (Last Chance)";
        }
        catch (Exception e){
            dialog1Message = "Special Offer: Unlock all levels for just $1 ? (Last Chance)";
        }

        return dialog1Message;
    }

    static String dialog1Positive(){
        String dialog1Positive;
        // remote config statements should catch exception in case remote config isn't working properly
        try{
            if(remoteConfigFetched)
                dialog1Positive = mFirebaseRemoteConfig.getString("dialog1Positive");
            else
                dialog1Positive = "Yes";
        }
        catch (Exception e){
            dialog1Positive = "Yes";
        }

        return dialog1Positive;
    }

    static String dialog1Negative(){
        String dialog1Negative;
        // remote config statements should catch exception in case remote config isn't working properly
        try{
            if(remoteConfigFetched)
                dialog1Negative = mFirebaseRemoteConfig.getString("dialog1Negative");
            else
                dialog1Negative = "No Thanks";
        }
        catch (Exception e){
            dialog1Negative = "No Thanks";
        }

        return dialog1Negative;
    }

    static String dialog2Title(){
        String dialog2Title;
        // remote config statements should catch exception in case remote config isn't working properly
        try{
            if(remoteConfigFetched)
                dialog2Title = mFirebaseRemoteConfig.getString("dialog2Title");
            else
                dialog2Title = "Construction Vehicles";
        }
        catch (Exception e){
            dialog2Title = "Construction Vehicles";
        }

        return dialog2Title;
    }

    static String dialog2Message(){
        String dialog2Message;
        // remote config statements should catch exception in case remote config isn't working properly
        try{
            if(remoteConfigFetched)
                dialog2Message = mFirebaseRemoteConfig.getString("dialog2Message");
            else
                dialog2Message = "Would you like to Unlock all levels for FREE? Give a nice review to the app";
        }
        catch (Exception e){
            dialog2Message = "Would you like to Unlock all levels for FREE? Give a nice review to the app";
        }

        return dialog2Message;
    }

    static String dialog2Positive(){
        String dialog2Positive;
        // remote config statements should catch exception in case remote config isn't working properly
        try{
            if(remoteConfigFetched)
                dialog2Positive = mFirebaseRemoteConfig.getString("dialog2Positive");
            else
                dialog2Positive = "Yes 5 Stars";
        }
        catch (Exception e){
            dialog2Positive = "Yes 5 Stars";
        }

        return dialog2Positive;
    }

    static String dialog2Negative(){
        String dialog2Negative;
        // remote config statements should catch exception in case remote config isn't working properly
        try{
            if(remoteConfigFetched)
                dialog2Negative = mFirebaseRemoteConfig.getString("dialog2Negative");
            else
                dialog2Negative = "No";
        }
        catch (Exception e){
            dialog2Negative = "No";
        }

        return dialog2Negative;
    }

    /**
     * The first call marks the guard even when no dialog follows. Mode 1 shows the offer dialog;
     * mode 3 shows it and chains the rate dialog when the player declines; mode 2 shows only the
     * rate dialog; 0 or any other value shows nothing.
     */
    public static void canceledPurchase(){

        if(canceledPurchaseAlreadySeen){
            return;
        }
        else{
            canceledPurchaseAlreadySeen = true;
        }

        if(dialogAfterCanceledPurchase() == 1L || dialogAfterCanceledPurchase() == 3L){



            me.runOnUiThread(new Runnable() { public void run() {
                // custom dialog


                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(AppActivity.me);
                builder.setTitle(dialog1Title());
                builder.setMessage(dialog1Message());
                builder.setPositiveButton(dialog1Positive(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try{
                            SharedPreferences pref = me.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            // Accepting the offer only stores SpecialOffer = 1 and logs a tap.
                            editor.putInt("SpecialOffer", 1);
                            editor.apply();
                            logEvent("inappSpecialOfferTap");
                        }catch (Exception ignored) {}


                    }
                });
                builder.setNegativeButton(dialog1Negative(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // dialogAfterCanceledPurchase is read again when the button is pressed,
                        // and only mode 3 follows with the rate dialog.
                        if(dialogAfterCanceledPurchase() == 3L){
                            rateDialogAndUnlockForFree();
                        }

                    }
                });

                android.app.AlertDialog dialog = builder.create();

                dialog.show();

            } });
        }

        else if(dialogAfterCanceledPurchase() == 2L) {
            rateDialogAndUnlockForFree();
        }


    }

    /**
     * Built on the UI thread with texts from the dialog2 getters. Declining just closes the
     * dialog.
     */
    private static void rateDialogAndUnlockForFree(){
        me.runOnUiThread(new Runnable() { public void run() {
            // custom dialog

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(AppActivity.me);
            builder.setTitle(dialog2Title());
            builder.setMessage(dialog2Message());
            builder.setPositiveButton(dialog2Positive(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try{
                        SharedPreferences pref = me.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        // Full_Version = 1 is stored and the unlock is logged before any review UI
                        // appears, whatever the review flow does next.
                        editor.putInt("Full_Version", 1);
                        editor.apply();
                    }catch (Exception ignored) {}

                    logEvent("unlockedForFree");


                    // API 21 and later gets the in-app review; older versions open the store page
                    // instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        requestReview();
                    }
                    else{
                        PlayTo();
                    }

                }
            });
            builder.setNegativeButton(dialog2Negative(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            android.app.AlertDialog dialog = builder.create();

            dialog.show();

        } });
    }


    @Override
    public void onPause() {
        // Pauses the banner, if one exists, along with the activity.
        if (adMobAdView != null)// Admob.
        {
            adMobAdView.pause();
        }

        // The random interstitial task reads this flag, so an ad that fires while the app is
        // paused is dropped rather than shown.
        ActRunning = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (adMobAdView != null)// Admob.
        {
            // Resumes the banner paused in onPause.
            adMobAdView.resume();
        }

        // Ads may show again once the activity is back in the foreground.
        ActRunning = true;
    }

    @Override
    public void onDestroy() {
        // Cleared so no late timer task shows an ad after the activity is destroyed.
        ActRunning = false;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set on onStart as well as onResume, so a restarted activity counts as running before it
        // is resumed.
        ActRunning = true;
    }


    @Override
    public void onStop() {
        super.onStop();
        // Cleared so the random interstitial task skips its ad while the activity is stopped.
        ActRunning = false;
    }
}
