/*
 * Runs AppActivity under Robolectric and checks what it does through the traces it leaves: log
 * lines by tag, Cocos2dxPrefsFile values, showing alert dialogs and started intents. Remote config
 * comes from a temporary properties file named in a system property, and another system property
 * picks the ad units that get no fill. Each test launches through Start.launch, which idles the
 * main looper, so posted loads and fetch callbacks have run before the assertions. Because
 * AppActivity keeps state in statics and the properties are process-wide, reset must run before
 * every test.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Only passed through to onRequestPermissionsResult; the tests steer the outcome with the
     * request code and the grant result.
     */
    private static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * The store page that PlayTo is expected to open and that ShareTo is expected to put in the
     * share text.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.trochoi.constructionvehicles";

    @Before
    public void reset() {
        // AppActivity keeps its state in statics, which outlive a test under Robolectric
        ReflectionHelpers.setStaticField(AppActivity.class, "remoteConfigFetched", false);
        // True makes the next launch behave as the first in this process; the stored preference
        // then decides between install and restart.
        ReflectionHelpers.setStaticField(AppActivity.class, "justInstalled", true);
        ReflectionHelpers.setStaticField(AppActivity.class, "deviceIsAdsDisabled", false);
        ReflectionHelpers.setStaticField(AppActivity.class, "adMobAdView", null);
        ReflectionHelpers.setStaticField(AppActivity.class, "interstitial", null);
        // Without this, a test that ran canceledPurchase earlier would stop the offer dialog from
        // showing here, since a second call in one process shows nothing.
        AppActivity.canceledPurchaseAlreadySeen = false;
        // The random interstitial is shown only while this is true, as the lifecycle test shows,
        // so a test that ended paused or stopped must not leak false.
        AppActivity.ActRunning = true;
        // FileProvider caches the files folder, which Robolectric makes anew for each test
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // With the property cleared, a launch finds no config file and the fetch fails, which the
        // defaults test depends on.
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
        // Cleared so that every ad unit fills unless a test lists it again.
        System.clearProperty(AdRequest.NO_FILL_PROPERTY);
    }

    /**
     * Writes each entry as one key=value line and points the fetch at the file; with no entries
     * the file is empty, but the property is still set.
     */
    private static void config(String... entries) throws Exception {
        File file = File.createTempFile("remoteconfig", ".properties");
        // Removed only when the JVM exits, so the path stays readable for the whole test and any
        // relaunch in it.
        file.deleteOnExit();
        Files.write(file.toPath(), Arrays.asList(entries));
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.getPath());
    }

    /**
     * The store the game and AppActivity share; Robolectric gives each test a fresh application,
     * so values do not carry over between tests.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
    }

    /**
     * Keeps only this tag's messages that start with the prefix and strips the prefix. With prefix
     * "banner load YOUR_AD_MOB_BANNER_ID", the message for the _FLOOR unit gives "_FLOOR" and the
     * bare unit gives "", which is how the failover lists are written.
     */
    private static List<String> log(String tag, String prefix) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg.substring(prefix.length()));
            }
        }
        return messages;
    }

    /**
     * Analytics events are logged as "event NAME {params}", so this yields "NAME {params}" in
     * order.
     */
    private static List<String> events() {
        return log("FirebaseAnalytics", "event ");
    }

    /**
     * The latest dialog stays reachable after it is dismissed, so a dialog that is no longer
     * showing counts as none.
     */
    private static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Throws if no dialog is showing; the idle lets what the click posted (a reload, the next
     * dialog) run before the assertions.
     */
    private static void tap(int button) {
        dialog().getButton(button).performClick();
        Start.idle();
    }

    /**
     * Fails when nothing was started; a chooser is unwrapped, so callers assert on the intent
     * inside it.
     */
    private static Intent startedActivity(AppActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    @Test
    @Config(qualifiers = "w800dp-h400dp")
    public void launchMarksInstallAndReservesBannerHeight() throws Exception {
        // Asks for an adaptive banner, but the first launch still reserves the smart banner height
        // and only stores the flag for the next launch.
        config("isAdaptiveBanner=true");
        AppActivity first = Start.launch().get();
        assertFalse(prefs().getBoolean("justInstalled", true));
        // A first install logs no restart event.
        assertFalse(events().contains("appRestarted {}"));
        assertEquals(AdSize.SMART_BANNER.getHeightInPixels(first), first.heightPixels);
        assertTrue(prefs().getBoolean("isAdaptiveBannerLocal", false));

        // The second launch reads the stored flag, so the adaptive size applies only from here on.
        AppActivity later = Start.launch().get();
        assertTrue(events().contains("appRestarted {}"));
        // The width is turned into dp for the adaptive size: with this qualifier, widthPixels
        // divided by density gives 800.
        int adaptiveHeight = AdSize.getLandscapeAnchoredAdaptiveBannerAdSize(later,
                (int) (later.getResources().getDisplayMetrics().widthPixels / later.getResources().getDisplayMetrics().density))
                .getHeightInPixels(later);
        assertEquals(adaptiveHeight, later.heightPixels);
    }

    // Removed ads reserve nothing, and a banner that loads is hidden
    @Test
    public void removedAdsReserveNoHeightAndHideBanner() {
        prefs().edit().putInt("remove_ads", 1).apply();
        AppActivity activity = Start.launch().get();
        assertEquals(0, activity.heightPixels);
        // The banner is absent from the view tree altogether, not just invisible.
        assertNull(Start.findBanner(activity.getWindow().getDecorView()));
    }

    @Test
    public void instanceNotTaskRootStopsAfterSuperOnCreate() throws Exception {
        // Gives the fetch a file to read, so an empty firebase tag shows that no fetch started.
        config();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class);
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.setup();
        Start.idle();
        // The static context points to this instance even though the rest of onCreate is skipped.
        assertEquals(controller.get(), AppActivity.getContext());
        // A fetch logs either success or failure under this tag, so no entry means none was
        // attempted.
        assertTrue(ShadowLog.getLogsForTag("firebase").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
    }

    @Test
    public void fetchedConfigDrivesGameFlags() throws Exception {
        // Per the assertions below, "no" reads as false, while "yes", "1" and "on" read as true.
        config("allUnlocked=true", "playCleanSound=false", "origWashTruck=no", "reqReviewAfterPurchase=yes",
                "showRateLayerbeforeNative=1", "inappsLowCost=on", "dialog1Title=Offer");
        Start.launch();
        assertEquals(1, log("firebase", "remote config fetch successfull").size());
        assertTrue(AppActivity.allUnlocked());
        assertFalse(AppActivity.playCleanSound());
        assertFalse(AppActivity.origWashTruck());
        assertTrue(AppActivity.reqReviewAfterPurchase());
        assertTrue(AppActivity.showRateLayerbeforeNative());
        assertTrue(AppActivity.inappsLowCost());
        assertEquals("Offer", AppActivity.dialog1Title());
        // After a successful fetch, a string key missing from the file reads as empty, not as the
        // built-in text seen when the fetch fails.
        assertEquals("", AppActivity.dialog2Title());
    }

    @Test
    public void failedFetchLeavesEveryGetterAtItsDefault() {
        Start.launch();
        // No config() call, so the property is unset and the fetch fails once.
        assertEquals(1, log("firebase", "remote config fetch failed").size());
        assertFalse(AppActivity.allUnlocked());
        assertTrue(AppActivity.playCleanSound());
        assertTrue(AppActivity.origWashTruck());
        assertFalse(AppActivity.reqReviewAfterPurchase() || AppActivity.showRateLayerbeforeNative()
                || AppActivity.inappsLowCost() || AppActivity.randomInter() || AppActivity.loadAdmobFloor()
                || AppActivity.checkMoreAdmobFloors() || AppActivity.restartWaterfall()
                || AppActivity.isEnabledAnrWatchDog() || AppActivity.assignValuetoOnAdClicked());
        assertTrue(AppActivity.enableUnityAdsIfdeviceIsAdsDisabled());
        assertEquals(0, AppActivity.dialogAfterCanceledPurchase());
        // The default gap between random interstitials, 480000 ms or eight minutes.
        assertEquals(480000, AppActivity.getRandomInterMs());
        // -1.0 is what an ad unit with no known click value gives.
        assertEquals(-1.0, AppActivity.getOnAdClickedValue("YOUR_AD_MOB_BANNER_ID"), 0);
        assertFalse(AppActivity.thisDeviceIsAdsDisabled(""));
        assertEquals("Special Offer", AppActivity.dialog1Title());
        assertEquals("Yes 5 Stars", AppActivity.dialog2Positive());
    }

    @Test
    public void bannerSitsBottomCentreUntilHidden() {
        AppActivity activity = Start.launch().get();
        AdView banner = Start.findBanner(activity.getWindow().getDecorView());
        // Without loadAdmobFloor the banner chain starts at the _FLOOR unit.
        assertEquals("YOUR_AD_MOB_BANNER_ID_FLOOR", banner.getAdUnitId());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((RelativeLayout) banner.getParent()).getGravity());

        // The hide is posted to the main thread, so the idle is needed before the banner leaves
        // the view tree.
        AppActivity.hideBanner();
        Start.idle();
        assertNull(Start.findBanner(activity.getWindow().getDecorView()));
    }

    /**
     * Clears the log so only this launch's loads are compared, as suffixes in the order they were
     * tried.
     */
    private static void assertFailover(List<String> banners, List<String> interstitials, String... config) throws Exception {
        ShadowLog.clear();
        config(config);
        Start.launch();
        assertEquals(banners, log("Ads", "banner load YOUR_AD_MOB_BANNER_ID"));
        assertEquals(interstitials, log("Ads", "interstitial load YOUR_AD_MOB_INTERSTITIAL_ID"));
    }

    @Test
    public void failoverWalksEachChainInOrder() throws Exception {
        // Every unit in both chains gets no fill, so each chain runs to its end and the order of
        // all attempts shows.
        StringBuilder noFill = new StringBuilder();
        for (String suffix : new String[]{"", "_MEDIUM", "_2", "_3", "_4", "_5", "_FLOOR", "_FLOOR_MEDIUM", "_FLOOR_ALL"}) {
            noFill.append("YOUR_AD_MOB_BANNER_ID").append(suffix).append(",YOUR_AD_MOB_INTERSTITIAL_ID").append(suffix).append(',');
        }
        System.setProperty(AdRequest.NO_FILL_PROPERTY, noFill.toString());
        // Without loadAdmobFloor both chains are _FLOOR, _FLOOR_MEDIUM, _FLOOR_ALL and stop after
        // the last failure.
        assertFailover(Arrays.asList("_FLOOR", "_FLOOR_MEDIUM", "_FLOOR_ALL"), Arrays.asList("_FLOOR", "_FLOOR_MEDIUM", "_FLOOR_ALL"));
        // With loadAdmobFloor, banners try _MEDIUM, _2 and then the bare unit, and interstitials
        // try _2, _3 and then the bare unit.
        assertFailover(Arrays.asList("_MEDIUM", "_2", ""), Arrays.asList("_2", "_3", ""), "loadAdmobFloor=true");
        // checkMoreAdmobFloors lengthens the chains: banners add _3 and _4 before the bare unit,
        // interstitials add _4 and _5.
        assertFailover(Arrays.asList("_MEDIUM", "_2", "_3", "_4", ""), Arrays.asList("_2", "_3", "_4", "_5", ""),
                "loadAdmobFloor=true", "checkMoreAdmobFloors=true");
    }

    @Test
    public void interstitialShowsReloadsAndFallsBackToUnityVideo() throws Exception {
        config();
        // Only the first floor unit fails, so the interstitial ends up loaded from _FLOOR_MEDIUM.
        System.setProperty(AdRequest.NO_FILL_PROPERTY, "YOUR_AD_MOB_INTERSTITIAL_ID_FLOOR");
        Start.launch();
        // Unity Ads initializes alongside AdMob, and its video is ready after the launch.
        assertEquals(Arrays.asList("metadata committed {privacy.mode=app}", "debug mode false",
                "initialize YOUR_UNITY_GAME_ID test mode false", "ready video"), log("UnityAds", ""));
        AppActivity.displayInterstitial();
        // The shown interstitial dialog carries the unit id it was loaded from as its message.
        assertEquals("YOUR_AD_MOB_INTERSTITIAL_ID_FLOOR_MEDIUM", shadowOf(dialog()).getMessage().toString());
        ShadowLog.clear();
        tap(AlertDialog.BUTTON_NEGATIVE);
        // Closing reloads the unit that just showed, not the start of the chain.
        assertEquals(Arrays.asList("_FLOOR_MEDIUM"), log("Ads", "interstitial load YOUR_AD_MOB_INTERSTITIAL_ID"));

        // Now the whole floor chain fails, so no interstitial is loaded when display is asked for.
        System.setProperty(AdRequest.NO_FILL_PROPERTY, "YOUR_AD_MOB_INTERSTITIAL_ID_FLOOR,"
                + "YOUR_AD_MOB_INTERSTITIAL_ID_FLOOR_MEDIUM,YOUR_AD_MOB_INTERSTITIAL_ID_FLOOR_ALL");
        Start.launch();
        ShadowLog.clear();
        AppActivity.displayInterstitial();
        // With nothing loaded, a display asks for a new load starting at _FLOOR and plays the
        // Unity video in its place.
        assertEquals(Arrays.asList("_FLOOR"), log("Ads", "interstitial load YOUR_AD_MOB_INTERSTITIAL_ID"));
        assertEquals(Arrays.asList("start video", "finish video COMPLETED"), log("UnityAds", ""));
    }

    @Test
    public void closedInterstitialRestartsWaterfallWhenConfigured() throws Exception {
        config("restartWaterfall=true");
        System.setProperty(AdRequest.NO_FILL_PROPERTY, "YOUR_AD_MOB_INTERSTITIAL_ID_FLOOR");
        Start.launch();
        AppActivity.displayInterstitial();
        ShadowLog.clear();
        tap(AlertDialog.BUTTON_NEGATIVE);
        // With restartWaterfall, the reload after closing starts over at _FLOOR, which fails, and
        // then moves to _FLOOR_MEDIUM; compare the single reload above.
        assertEquals(Arrays.asList("_FLOOR", "_FLOOR_MEDIUM"), log("Ads", "interstitial load YOUR_AD_MOB_INTERSTITIAL_ID"));
    }

    @Test
    public void randomInterstitialShowsUnlessAdsRemoved() throws Exception {
        // A 50 ms interval makes the random timer fire within the 500 ms sleep; the idle then runs
        // the show it posted.
        config("randomInter=true", "randomInterMs=50");
        Start.launch();
        Thread.sleep(500);
        Start.idle();
        assertEquals("Interstitial ad", shadowOf(dialog()).getTitle().toString());
        dialog().dismiss();

        // Set between launches, so only the second launch sees removed ads and never shows one.
        prefs().edit().putInt("remove_ads", 1).apply();
        Start.launch();
        Thread.sleep(500);
        Start.idle();
        assertNull(dialog());
    }

    @Test
    public void listedDeviceGetsNoAdMobAndUnityPerConfig() throws Exception {
        ShadowBuild.setManufacturer("Maker");
        ShadowBuild.setModel("X1");
        // The list entry "maker x1" matches the device name "Maker X1", so the match ignores case.
        config("deviceAdsDisabled=Other,maker x1", "enableUnityAdsIfdeviceIsAdsDisabled=true");
        Start.launch();
        assertEquals(Arrays.asList("ads_disabled_devices {deviceNameDisabled=Maker X1}"), events());
        // No AdMob load is made on a listed device.
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
        // Unity still initializes because the config allows it for listed devices.
        assertEquals(1, log("UnityAds", "initialize").size());

        ShadowLog.clear();
        // Without the Unity key in the fetched file, a listed device gets no Unity Ads either.
        config("deviceAdsDisabled=Maker X1");
        Start.launch();
        assertTrue(ShadowLog.getLogsForTag("UnityAds").isEmpty());
    }

    @Test
    public void adsDisabledEntriesMatchWholeAndCaseBlind() throws Exception {
        // Entries are split on commas but not trimmed, so the second entry is " Maker X2" with its
        // leading space.
        config("deviceAdsDisabled=Maker X1, Maker X2");
        Start.launch();
        assertTrue(AppActivity.thisDeviceIsAdsDisabled("maker x1"));
        // The space is part of the entry, so only a name that has it matches.
        assertTrue(AppActivity.thisDeviceIsAdsDisabled(" maker x2"));
        assertFalse(AppActivity.thisDeviceIsAdsDisabled("Maker X2"));
        // A prefix of an entry is not enough; the whole entry must match.
        assertFalse(AppActivity.thisDeviceIsAdsDisabled("Maker X"));
    }

    @Test
    public void mainThreadStallLogsAnr() throws Exception {
        config("isEnabledAnrWatchDog=true");
        Start.launch();
        try {
            // The watchdog checks every 5 s: a stall is seen within two of its rounds
            for (long end = System.currentTimeMillis() + 12000; System.currentTimeMillis() < end && events().isEmpty(); ) {
                Thread.sleep(100);
            }
            // Robolectric's default manufacturer and model give the device name "Robolectric".
            assertEquals("anr_devices {deviceName=Robolectric}", events().get(0));
        } finally {
            // The watchdog thread keeps running after the test, so it is interrupted by name to
            // stop it from logging into later tests.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().equals("|ANR-WatchDog|")) {
                    thread.interrupt();
                }
            }
        }
    }

    @Test
    public void leavingFromAnAdLogsClickWithPositiveValue() throws Exception {
        // With loadAdmobFloor the banner loads from _MEDIUM, keyed B1, and the interstitial from
        // _2, keyed I1; see the mapping test below.
        config("loadAdmobFloor=true", "assignValuetoOnAdClicked=true", "getOnAdClickedValue_B1=0.5", "getOnAdClickedValue_I1=0");
        AppActivity activity = Start.launch().get();
        Start.findBanner(activity.getWindow().getDecorView()).performClick();
        assertEquals(Arrays.asList("onAdClicked {currency=USD, value=0.5}"), events());

        AppActivity.displayInterstitial();
        tap(AlertDialog.BUTTON_POSITIVE);
        // I1 is 0, so the click event is logged with no currency or value.
        assertEquals("onAdClicked {}", events().get(1));
    }

    @Test
    public void adClickValueKeysShiftBySuffix() throws Exception {
        // Banner units map to keys B, B1 to B4 and interstitial units to I, I1 to I4, with values
        // 1 to 10 in that order.
        config("getOnAdClickedValue_B=1", "getOnAdClickedValue_B1=2", "getOnAdClickedValue_B2=3", "getOnAdClickedValue_B3=4",
                "getOnAdClickedValue_B4=5", "getOnAdClickedValue_I=6", "getOnAdClickedValue_I1=7", "getOnAdClickedValue_I2=8",
                "getOnAdClickedValue_I3=9", "getOnAdClickedValue_I4=10");
        Start.launch();
        // Lower-case ids are looked up too, so the match ignores case; the _FLOOR unit has no key.
        String[] units = {"BANNER_ID", "BANNER_ID_MEDIUM", "BANNER_ID_2", "BANNER_ID_3", "BANNER_ID_4", "INTERSTITIAL_ID",
                "INTERSTITIAL_ID_2", "INTERSTITIAL_ID_3", "INTERSTITIAL_ID_4", "INTERSTITIAL_ID_5", "BANNER_ID_FLOOR"};
        for (int i = 0; i < units.length; i++) {
            // The first ten units give i + 1, e.g. BANNER_ID_2 at index 2 gives 3 from B2; the
            // floor unit gives -1.
            assertEquals(units[i], i < 10 ? i + 1 : -1, AppActivity.getOnAdClickedValue("your_ad_mob_" + units[i]), 0);
        }
    }

    @Test
    public void cancelledPurchaseOffersOnceAProcess() throws Exception {
        // Mode 1 shows only the offer dialog.
        config("dialogAfterCanceledPurchase=1", "dialog1Title=Offer", "dialog1Positive=Yes");
        Start.launch();
        AppActivity.canceledPurchase();
        assertEquals("Offer", shadowOf(dialog()).getTitle().toString());
        tap(AlertDialog.BUTTON_POSITIVE);
        // Accepting the offer stores SpecialOffer = 1 and logs one tap event.
        assertEquals(1, prefs().getInt("SpecialOffer", 0));
        assertEquals(Arrays.asList("inappSpecialOfferTap {}"), events());

        // The seen flag is now set, so a second cancellation in this process shows nothing.
        AppActivity.canceledPurchase();
        assertNull(dialog());
    }

    @Test
    public void cancelledPurchaseLeadsToRateDialogAndReview() throws Exception {
        // Mode 3 shows the offer first and, after a refusal, the rate dialog.
        config("dialogAfterCanceledPurchase=3", "dialog1Title=Offer", "dialog2Title=Rate", "dialog1Negative=No",
                "dialog2Positive=Yes");
        Start.launch();
        AppActivity.canceledPurchase();
        tap(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Rate", shadowOf(dialog()).getTitle().toString());
        tap(AlertDialog.BUTTON_POSITIVE);
        // Accepting the rate dialog unlocks the full version, logs the free unlock and shows the
        // review card.
        assertEquals(1, prefs().getInt("Full_Version", 0));
        assertEquals(Arrays.asList("unlockedForFree {}"), events());
        assertEquals(1, log("ReviewManager", "review card shown").size());

        // The once-a-process flag has to be cleared by hand to show a dialog again within one
        // test.
        AppActivity.canceledPurchaseAlreadySeen = false;
        // Mode 2 goes straight to the rate dialog.
        config("dialogAfterCanceledPurchase=2", "dialog2Title=Rate");
        Start.launch();
        AppActivity.canceledPurchase();
        assertEquals("Rate", shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void requestReviewLaunchesReviewFlow() {
        Start.launch();
        AppActivity.requestReview();
        Start.idle();
        // The review log names the app's package after the prefix.
        assertEquals(Arrays.asList(" for com.trochoi.constructionvehicles"), log("ReviewManager", "review card shown"));
    }

    @Test
    public void playToOpensStorePage() {
        AppActivity activity = Start.launch().get();
        AppActivity.PlayTo();
        // Launch registered a browser for https VIEW intents, so the store page has a handler.
        Intent intent = startedActivity(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(STORE), intent.getData());
    }

    @Test
    public void openEmailOffersGmailChooser() {
        AppActivity activity = Start.launch().get();
        AppActivity.openEmail();
        // The mail intent may come inside a chooser; startedActivity unwraps it.
        Intent intent = startedActivity(activity);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("support@studio.example", intent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Let us know what to change", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The intent is limited to the Gmail app's package.
        assertEquals("com.google.android.gm", intent.getPackage());
    }

    @Test
    public void shareToSendsScreenshotThroughFileProvider() {
        AppActivity activity = Start.launch().get();
        // The argument plays no part in what is shared.
        AppActivity.ShareTo("ignored");
        Intent intent = startedActivity(activity);
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("image/jpeg", intent.getType());
        // The screenshot URI comes from FileProvider with the package name plus ".provider" as
        // authority and share.jpg under the files path.
        assertEquals(Uri.parse("content://com.trochoi.constructionvehicles.provider/files/share.jpg"),
                intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(STORE, intent.getStringExtra(Intent.EXTRA_TEXT));
        // The read grant lets the receiving app open the content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void permissionAnswersShareOrAlert() {
        AppActivity activity = Start.launch().get();
        activity.Permissions();
        // Permissions() asks with code 201.
        assertEquals(201, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Drains anything started by the request so the checks below see only what the answers
        // start.
        shadowOf(activity).getNextStartedActivity();

        // Code 201 granted starts nothing and shows no alert.
        activity.onRequestPermissionsResult(201, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(dialog());

        activity.onRequestPermissionsResult(202, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED});
        // Code 202 granted starts the share.
        assertEquals(Intent.ACTION_SEND, startedActivity(activity).getAction());

        activity.onRequestPermissionsResult(202, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED});
        // Code 202 denied shows an alert asking for the permission instead.
        assertEquals("Please Grant Permission to share game", shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void loggedEventsReachAnalytics() {
        Start.launch();
        AppActivity.logEvent("levelDone");
        Bundle params = new Bundle();
        params.putString("level", "3");
        AppActivity.logEvent("levelStart", params);
        // Events come out in call order, with bundle entries written as {key=value}.
        assertEquals(Arrays.asList("levelDone {}", "levelStart {level=3}"), events());
    }

    @Test
    public void lifecyclePausesBannerAndGatesRandomInterstitial() throws Exception {
        // 200 ms is short enough to fire within the 500 ms pause, so only the paused gate can stop
        // the dialog.
        config("randomInter=true", "randomInterMs=200");
        ActivityController<AppActivity> controller = Start.launch();
        controller.pause();
        assertFalse(AppActivity.ActRunning);
        Thread.sleep(500);
        Start.idle();
        assertNull(dialog());
        controller.resume();
        assertTrue(AppActivity.ActRunning);
        // One pause and one resume reach the banner once each.
        assertEquals(1, log("Ads", "banner paused").size());
        assertEquals(1, log("Ads", "banner resumed").size());

        controller.pause().stop();
        assertFalse(AppActivity.ActRunning);
        controller.start();
        assertTrue(AppActivity.ActRunning);
        controller.stop().destroy();
        // ActRunning tracks stop, start and destroy as well as pause and resume.
        assertFalse(AppActivity.ActRunning);
    }

    @Test
    public void deviceNameCapitalisesWithoutRepeatingMaker() {
        ShadowBuild.setManufacturer("maker");
        ShadowBuild.setModel("x1");
        // The model does not start with the maker, so it follows the capitalised maker unchanged.
        assertEquals("Maker x1", AppActivity.getDeviceName());
        ShadowBuild.setModel("maker 1abc def");
        // The model starts with the maker, so the model alone is used, with the first letter of
        // each word capitalised; "1abc" becomes "1Abc".
        assertEquals("Maker 1Abc Def", AppActivity.getDeviceName());
        ShadowBuild.setManufacturer("Maker");
        // The prefix check is case-sensitive: "Maker" does not prefix "maker 1abc def", so both
        // are joined as they are.
        assertEquals("Maker maker 1abc def", AppActivity.getDeviceName());
    }
}
