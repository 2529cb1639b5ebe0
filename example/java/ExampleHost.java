/*
 * Drives ad adapters, a registration report or two SDK views inside a Robolectric test. The -Djob
 * system property picks the job, and every other input is read from -D properties with defaults.
 * run seeds device state, initialises SdkCore and AppUtils, then dispatches. The ad job fills the
 * shared TBVivaAd settings, initialises a network proxy, loads an adapter built by reflection,
 * optionally reports an auction result, shows the ad and destroys it, with every adapter callback
 * printed by PrintingConnector. The main looper is paused, so each step that may post work is
 * followed by idle, idleFor or idleUntil.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braralix.sdk.SdkCore;
import com.braralix.sdk.nativead.AppCardView;
import com.braralix.sdk.nativead.AppInfoView;
import com.mitano.registereport.RegisterReport;
import com.mitano.reportserver.LocalReportServer;
import com.renberix.sdk.TBVivaAd;
import com.renberix.sdk.TBVivaAdConfig;
import com.renberix.sdk.TBVivaAdRequest;
import com.renberix.sdk.TBVivaCustomController;
import com.renberix.sdk.base.TBVivaAdConnector;
import com.renberix.sdk.base.TBVivaAdNativeConnector;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.base.TBVivaBidUtil;
import com.renberix.sdk.base.TBVivaLogUtil;
import com.renberix.sdk.custom.TBVivaAdBaseAdapter;
import com.renberix.sdk.custom.TBVivaCustomAdapterProxy;
import com.renberix.sdk.custom.TBVivaCustomBannerAdapter;
import com.renberix.sdk.custom.TBVivaCustomNativeAdapter;
import com.renberix.sdk.custom.TBVivaCustomRewardAdapter;
import com.renberix.sdk.natives.TBVivaNativeData;
import com.renberix.sdk.strategy.AdStrategy;
import com.renberix.sgviva.SGVivaAdapterProxy;
import com.renberix.vivatt.VivattAdapterProxy;
import com.ym.network.RequestCenter;
import com.ym.sdk.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The host's part, run under Robolectric: -Djob=ad (an adapter named by -Dadapter), report or
 * views; the other -D properties are the inputs (see README). It prints what comes back and
 * asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    private Application app;

    @Test
    public void run() throws Exception {
        // Routes android.util.Log output to standard output so it interleaves with the [host]
        // lines; the report job later reads the captured register logs back from ShadowLog.
        ShadowLog.stream = System.out;
        app = RuntimeEnvironment.getApplication();
        // What a device has and Robolectric lacks: an Android ID and the VM's user agent.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, in("androidId", "9774d56d682e549c"));
        System.setProperty("http.agent", in("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)"));
        // Both are initialised after the Android ID and the agent are in place, so anything they
        // read during init sees the seeded values.
        SdkCore.init(app);
        AppUtils.init(app);
        // Any value other than report or views, including a misspelt one, runs the ad job.
        String job = in("job", "ad");
        if (job.equals("report")) {
            report();
        } else if (job.equals("views")) {
            views();
        } else {
            ad();
        }
    }

    /**
     * Returns the -D system property or the fallback; the fallback may be null, as for hbResponse,
     * so callers that parse the result pass a non-null one.
     */
    private static String in(String name, String fallback) {
        return System.getProperty(name, fallback);
    }

    private static void print(String line) {
        System.out.println("[host] " + line);
    }

    /**
     * Runs every task already due on the paused main looper without advancing its clock; delayed
     * tasks wait for an idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for background work (10 s at most). */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time while each round idles the looper, so background threads
        // get up to 10 s and their posted results run; on timeout it returns quietly and the
        // caller prints whatever state it finds.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
    }

    // ---- ad job ----

    private void ad() throws Exception {
        TBVivaLogUtil.isEnableLog = true;
        final String adapterClass = in("adapter", "com.renberix.sgviva.SGVivaRewardAdAdapter");
        // This is the process-wide singleton from TBVivaAd, so the proxy and adapter created below
        // read these same values.
        TBVivaAd settings = TBVivaAd.sharedAds();
        settings.setAppId(in("appId", "demo-app-1"));
        settings.setUserAge(Integer.parseInt(in("age", "30")));
        settings.setAdult(Boolean.parseBoolean(in("adult", "true")));
        // valueOf takes the exact constant name, UNKNOWN, YES or NO here and UNKNOWN, ACCEPTED or
        // DENIED for gdpr; any other text throws IllegalArgumentException before anything is
        // loaded.
        settings.setAgeRestrictedStatus(TBVivaAd.AgeRestrictedStatus.valueOf(in("ageRestricted", "NO")));
        settings.setUserGDPRConsentStatus(TBVivaAd.GDPRConsentStatus.valueOf(in("gdpr", "ACCEPTED")));
        settings.setPersonalizedAdvertisingOn(Boolean.parseBoolean(in("personalized", "true")));
        final boolean allowAndroidId = Boolean.parseBoolean(in("allowAndroidId", "true"));
        // Only the Android ID rules are overridden; every other controller method keeps its
        // permissive default. The id comes from AppUtils, initialised in run after ANDROID_ID was
        // seeded.
        settings.setAdConfig(new TBVivaAdConfig(new TBVivaCustomController() {
            @Override
            public boolean isCanUseAndroidId() {
                return allowAndroidId;
            }

            @Override
            public String getAndroidId() {
                return AppUtils.getAndroidID();
            }
        }));

        // setup takes the host activity through create, start and resume, so the adapter loads and
        // shows into a resumed activity.
        ActivityController<Activity> hostController = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = hostController.get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        // The proxy follows the adapter's package: a name starting com.renberix.vivatt. picks
        // VivattAdapterProxy and anything else SGVivaAdapterProxy, so the default
        // com.renberix.sgviva.SGVivaRewardAdAdapter gets SGVivaAdapterProxy.
        TBVivaCustomAdapterProxy proxy = adapterClass.startsWith("com.renberix.vivatt.") ? new VivattAdapterProxy() : new SGVivaAdapterProxy();
        proxy.setInitListener(new TBVivaCustomAdapterProxy.InitListener() {
            @Override
            public void onInitBefore(Object options) {
                print("init before: " + options);
            }

            @Override
            public void onInitSuccess() {
                print("init success");
            }

            @Override
            public void onInitFail(int code, String message) {
                print("init fail: " + code + " " + message);
            }
        });
        // serverAppId defaults to an empty string, so the key is always present, even when no id
        // is given.
        Map<String, Object> serverExtras = new HashMap<>();
        serverExtras.put("appId", in("serverAppId", ""));
        serverExtras.put("apiKey", in("apiKey", "demo-key"));
        proxy.initializeADN(app, serverExtras);
        // Init callbacks posted to the main looper run here, before the versions and the bidding
        // token are read.
        idle();
        print("network sdk " + proxy.getNetworkSdkVersion() + ", adapter " + proxy.getAdapterSdkVersion());
        print("bidding token: " + proxy.getBiddingToken(app, null, serverExtras));
        // Setting -DpersonalizedAfter at all triggers this, and an empty value parses as false.
        // The shared flag changes first, then the proxy is told, so the second token printed can
        // be compared with the first.
        if (System.getProperty("personalizedAfter") != null) {
            settings.setPersonalizedAdvertisingOn(Boolean.parseBoolean(in("personalizedAfter", "true")));
            proxy.notifyPrivacyStatusChange();
            print("privacy changed, bidding token: " + proxy.getBiddingToken(app, null, serverExtras));
        }

        // The class named by -Dadapter needs a no-argument constructor and must extend
        // TBVivaAdBaseAdapter; otherwise reflection or the cast throws and the job stops.
        final TBVivaAdBaseAdapter adapter = (TBVivaAdBaseAdapter) Class.forName(adapterClass).getDeclaredConstructor().newInstance();
        // Registered only after the host activity was set up, so its creation is not forwarded;
        // the ad screens that show starts later are.
        app.registerActivityLifecycleCallbacks(new LifecycleForwarder(adapter));

        Map<String, Object> options = new HashMap<>();
        options.put("placementId", in("placementId", "pl-1001"));
        // Only keys actually given are copied, and as strings; bidFloor below is the one option
        // turned into an Integer, so -DbidFloor=150 puts the Integer 150.
        putIfGiven(options, "subType", "templateType", "ratio", "eCpm", "auto_close_callback");
        if (System.getProperty("bidFloor") != null) {
            options.put("bidFloor", Integer.parseInt(in("bidFloor", "0")));
        }
        int channelId = Integer.parseInt(in("channelId", "5"));
        // placementId is read again with the same default, so the strategy and the options map
        // always name the same placement.
        AdStrategy strategy = new AdStrategy(in("placementId", "pl-1001"), in("unitId", "unit-1"), channelId, options);
        strategy.biddingType = Integer.parseInt(in("biddingType", "-1"));
        strategy.fillType = Integer.parseInt(in("fillType", "1"));
        strategy.rewardType = Integer.parseInt(in("rewardType", "0"));
        strategy.mediaType = Integer.parseInt(in("mediaType", "0"));
        strategy.hbResponseStr = in("hbResponse", null);
        strategy.userId = in("userId", "user-42");
        // channelIds is static, so the channel stays registered for the rest of the process.
        AdStrategy.channelIds.add(channelId);

        Map<String, Object> requestOptions = new HashMap<>();
        requestOptions.put("ad_key_width", Integer.parseInt(in("width", "0")));
        requestOptions.put("ad_key_height", Integer.parseInt(in("height", "0")));
        // Width and height default to 0 and go in as Integers; the request keeps this map as its
        // options.
        TBVivaAdRequest request = new TBVivaAdRequest(requestOptions, Integer.parseInt(in("adCount", "1")));

        PrintingConnector connector = new PrintingConnector();
        // The strategy, both connectors and the request are attached before loadCustomAd, so
        // callbacks fired during the load already reach PrintingConnector.
        adapter.updateAdStrategy(strategy);
        adapter.setConnector(connector);
        adapter.setNativeConnector(connector);
        adapter.setAdRequest(request);

        print("load " + adapterClass + " " + options);
        adapter.loadCustomAd(activity, container, request, strategy);
        // Work the load posted to the main looper runs here; isReady is read only after it.
        idle();
        print("ready: " + adapter.isReady() + ", strategy: " + strategy + ", channel object: " + strategy.getChannelObject());

        // -Dresult=win reports a win; any other non-empty value reports a loss, and an empty or
        // absent one skips the auction step.
        String result = in("result", "");
        if (!result.isEmpty()) {
            Map<String, Object> bidInfo = new HashMap<>();
            // A bid field is included only when a -D property with that key's exact name is set,
            // so the map holds just the given values, all as strings.
            for (String key : Arrays.asList(TBVivaBidUtil.CURRENCY, TBVivaBidUtil.WIN_ECPM, TBVivaBidUtil.LOSS_ECPM, TBVivaBidUtil.ECPM, TBVivaBidUtil.REASON, TBVivaBidUtil.ADN)) {
                if (System.getProperty(key) != null) {
                    bidInfo.put(key, System.getProperty(key));
                }
            }
            print("auction result " + result + ": " + bidInfo);
            // The winning eCPM is also passed on its own; it is null when no property of that name
            // was set.
            adapter.notifyBiddingResult(result.equals("win"), in(TBVivaBidUtil.WIN_ECPM, null), bidInfo);
            idle();
        }

        // forceShow lets show run even when the adapter says it is not ready.
        if (adapter.isReady() || Boolean.parseBoolean(in("forceShow", "false"))) {
            show(adapter, activity, container, strategy);
        }
        // The ad is destroyed after show has finished and before the host activity is torn down,
        // so the adapter releases it while its activity still exists.
        adapter.destroyAd();
        print("destroyed, ready: " + adapter.isReady());
        hostController.pause().stop().destroy();
    }

    /**
     * Properties that are not set are left out of the map entirely rather than mapped to null.
     */
    private static void putIfGiven(Map<String, Object> options, String... keys) {
        for (String key : keys) {
            if (System.getProperty(key) != null) {
                options.put(key, System.getProperty(key));
            }
        }
    }

    /** Shows the loaded ad the way its format needs, then clicks it and closes it as a user would. */
    private void show(TBVivaAdBaseAdapter adapter, Activity activity, FrameLayout container, AdStrategy strategy) {
        // Banner and native adapters hand the host something to place itself; only other formats
        // are asked to show themselves with showCustomAd.
        if (adapter instanceof TBVivaCustomBannerAdapter) {
            print("attach banner view");
            container.addView(((TBVivaCustomBannerAdapter) adapter).getBannerView());
        } else if (adapter instanceof TBVivaCustomNativeAdapter) {
            List<TBVivaNativeData> ads = ((TBVivaCustomNativeAdapter) adapter).getNativeAdDataList();
            print("native ads: " + ads.size());
            // Only the first native ad is bound; get(0) throws when the adapter returned none.
            TBVivaNativeData ad = ads.get(0);
            LinearLayout card = new LinearLayout(activity);
            TextView title = new TextView(activity);
            title.setText(ad.getTitle());
            TextView cta = new TextView(activity);
            cta.setText(ad.getCallToAction());
            card.addView(title);
            card.addView(cta);
            container.addView(card);
            // bindViews receives the card and its two text views; the clickAd below then clicks
            // the first view in the container that carries a click listener, if any.
            ad.bindViews(card, Arrays.<View>asList(title, cta));
            print("bound native ad: " + ad.getTitle() + " / " + ad.getDescription() + " / " + ad.getCallToAction());
        } else {
            adapter.showCustomAd(activity, container, strategy);
        }
        idle();

        // How the ad appeared decides the clean-up: a started activity is checked first, then a
        // showing dialog, else the ad is treated as drawn inside container. getNextStartedActivity
        // removes the intent it returns, so each started screen is handled once.
        Intent started = shadowOf(app).getNextStartedActivity();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (started != null) {
            print("ad screen opened: " + started.getComponent().getShortClassName());
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, started).setup();
                idle();
                // Child 0 of android.R.id.content is the view the screen set as its content; when
                // there is none, nothing is clicked or tapped.
                View content = ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
                if (content != null) {
                    clickAd(content);
                    tapControls(content);
                }
                print("watch the ad to its end");
                // Advances the main looper's clock by one minute, running every delayed task that
                // falls due in that time, without waiting in real time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
                print("close ad screen");
                // Destroying the screen also reaches a reward adapter's onDestroy through
                // LifecycleForwarder.
                controller.pause().stop().destroy();
            } catch (ClassNotFoundException e) {
                print("no such screen: " + e);
            }
        } else if (dialog != null && dialog.isShowing()) {
            View root = dialog.getWindow().getDecorView();
            clickAd(root);
            // Only the exact text Close matches; without such a view the dialog is dismissed
            // directly.
            View close = findByText(root, "Close");
            print("close dialog");
            if (close != null) {
                close.performClick();
            } else {
                dialog.dismiss();
            }
        } else {
            clickAd(container);
            // The ad drew inside container, so its controls are searched there by exact text, and
            // each one found is clicked once.
            for (String control : new String[]{"×", "Skip"}) {
                View view = findByText(container, control);
                if (view != null) {
                    print("click " + control);
                    view.performClick();
                }
            }
        }
        idle();
    }

    /** Taps each control of the ad screen that -Dtap names (comma-separated) once it shows, waiting a minute at most. */
    private static void tapControls(View screen) {
        // split turns an empty -Dtap into one empty name, which is skipped silently;
        // -Dtap=Skip,Close taps Skip first, then Close, in the given order.
        for (String name : in("tap", "").split(",")) {
            View control = name.isEmpty() ? null : findByText(screen, name);
            // A control that exists but is hidden gets up to 60 simulated seconds, one idleFor
            // each, to appear; a missing control is not waited for.
            for (int second = 0; control != null && !control.isShown() && second < 60; second++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            if (control != null && control.isShown()) {
                print("tap " + name);
                control.performClick();
                idle();
            } else if (!name.isEmpty()) {
                print("no control " + name + " shown");
            }
        }
    }

    /**
     * Clicks at most one view, the first found with a click listener, then runs what the click
     * posted.
     */
    private static void clickAd(View root) {
        View target = firstClickable(root);
        if (target != null) {
            print("click ad view " + target.getClass().getSimpleName());
            target.performClick();
            idle();
        }
    }

    /**
     * Depth-first and in child order, so a parent with a listener wins over its children; a layout
     * whose root has a listener is clicked at the root.
     */
    private static View firstClickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstClickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Compares the whole text exactly and case-sensitively, so Close does not match close or Close
     * ad; the first match in depth-first order is returned.
     */
    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Forwards every activity's creation and destruction to a reward adapter, as a host does. */
    private static class LifecycleForwarder implements Application.ActivityLifecycleCallbacks {
        private final TBVivaAdBaseAdapter adapter;

        LifecycleForwarder(TBVivaAdBaseAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Only reward adapters take these lifecycle events; any other adapter type ignores
            // them.
            if (adapter instanceof TBVivaCustomRewardAdapter) {
                ((TBVivaCustomRewardAdapter) adapter).onCreate(activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (adapter instanceof TBVivaCustomRewardAdapter) {
                ((TBVivaCustomRewardAdapter) adapter).onDestroy(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }

    /** The host's connector: prints every call it gets. */
    private static class PrintingConnector implements TBVivaAdConnector, TBVivaAdNativeConnector {
        /**
         * Prints the callback name with the arguments each method chooses to pass; the adapter and
         * strategy are left out.
         */
        private static void call(String name, Object... args) {
            print("connector." + name + " " + Arrays.toString(args));
        }

        public void adapterDidLoadAdReady(TBVivaAdBaseAdapter a, AdStrategy s) { call("adapterDidLoadAdReady"); }
        public void adapterDidLoadAdSuccessAd(TBVivaAdBaseAdapter a, AdStrategy s) { call("adapterDidLoadAdSuccessAd"); }
        /**
         * Both connector interfaces declare this, the bidding price and the play failure with
         * identical signatures, so each single method here serves both.
         */
        public void adapterDidFailToLoadAd(TBVivaAdBaseAdapter a, AdStrategy s, TBVivaAdapterError e) { call("adapterDidFailToLoadAd", e); }
        public void adapterDidLoadBiddingPriceSuccess(TBVivaAdBaseAdapter a, AdStrategy s, String price) { call("adapterDidLoadBiddingPriceSuccess", price); }
        public void adapterDidStartPlayingAd(TBVivaAdBaseAdapter a, AdStrategy s) { call("adapterDidStartPlayingAd", s.getNetworkOption()); }
        public void adapterDidFailToPlayingAd(TBVivaAdBaseAdapter a, AdStrategy s, TBVivaAdapterError e) { call("adapterDidFailToPlayingAd", e); }
        public void adapterDidPlayEndAd(TBVivaAdBaseAdapter a, AdStrategy s) { call("adapterDidPlayEndAd"); }
        public void adapterDidAdClick(TBVivaAdBaseAdapter a, AdStrategy s) { call("adapterDidAdClick"); }
        public void adapterDidAdClickDownload(TBVivaAdBaseAdapter a, AdStrategy s) { call("adapterDidAdClickDownload"); }
        public void adapterDidSkipAd(TBVivaAdBaseAdapter a, AdStrategy s) { call("adapterDidSkipAd"); }
        public void adapterDidRewardAd(TBVivaAdBaseAdapter a, AdStrategy s, boolean rewarded) { call("adapterDidRewardAd", rewarded); }
        public void adapterDidRewardAd(TBVivaAdBaseAdapter a, AdStrategy s, boolean rewarded, Map<String, Object> data) { call("adapterDidRewardAd", rewarded, data); }
        public void adapterDidCloseAd(TBVivaAdBaseAdapter a, AdStrategy s) { call("adapterDidCloseAd"); }
        public void adapterDidLoadNativeAdReady(TBVivaAdBaseAdapter a, AdStrategy s, List<TBVivaNativeData> list) { call("adapterDidLoadNativeAdReady", list.size()); }
        public void adapterDidLoadNativeAdSuccessAd(TBVivaAdBaseAdapter a, AdStrategy s, List<TBVivaNativeData> list) { call("adapterDidLoadNativeAdSuccessAd", list.size()); }
        public void adapterDidStartPlayingAd(TBVivaAdBaseAdapter a, AdStrategy s, String id) { call("adapterDidStartPlayingAd", id); }
        public void adapterDidShowLangPageAd(TBVivaAdBaseAdapter a, AdStrategy s, String id) { call("adapterDidShowLangPageAd", id); }
        public void adapterDidAdClick(TBVivaAdBaseAdapter a, AdStrategy s, String id) { call("adapterDidAdClick", id); }
    }

    // ---- report job ----

    private void report() throws Exception {
        // start returns the address to report to; it is published under
        // RequestCenter.HOST_PROPERTY before register runs.
        LocalReportServer server = new LocalReportServer();
        String host = server.start();
        System.setProperty(RequestCenter.HOST_PROPERTY, host);
        print("report server at " + host);
        final String pkg = in("pkg", "");
        // A non-empty -Dpkg re-initialises AppUtils with a wrapper that changes only
        // getPackageName and delegates everything else to the application; an empty one keeps the
        // real application.
        AppUtils.init(pkg.isEmpty() ? app : new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return pkg;
            }
        });
        String imei = in("imei", "");
        // The phone-state permission and the IMEI are set together and only when -Dimei is given;
        // without it the permission stays ungranted.
        if (!imei.isEmpty()) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(imei);
        }
        // Stopping here, before register, makes the report run with no server listening; the stop
        // at the end still runs.
        if (Boolean.parseBoolean(in("stopServer", "false"))) {
            server.stop();
            print("report server stopped");
        }
        // adId and cvType are parsed as numbers, so non-numeric values throw NumberFormatException
        // before anything is sent.
        RegisterReport.INSTANCE.register(in("oaId", ""), Long.parseLong(in("adId", "0")), Integer.parseInt(in("cvType", "1")),
                in("expand", ""), in("channelInfo", ""));
        // Waits for the first log under the tag register, up to 10 s, so the received requests and
        // the logs can be printed afterwards.
        idleUntil(() -> !ShadowLog.getLogsForTag("register").isEmpty());
        print("server received: " + server.getReceived());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("register")) {
            print("logged: " + item.msg);
        }
        server.stop();
    }

    // ---- views job ----

    private void views() throws Exception {
        String icon = in("icon", "");
        if (icon.isEmpty()) {
            // Without -Dicon, a 64x48 single-colour PNG is written to a temp file, and its file
            // URI becomes the icon source.
            File file = File.createTempFile("icon", ".png");
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(new Color(0x15, 0x65, 0xC0));
            g.fillRect(0, 0, 64, 48);
            g.dispose();
            ImageIO.write(image, "png", file);
            icon = file.toURI().toString();
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(root);

        AppCardView card = new AppCardView(activity);
        card.setOnClickListener(v -> print("CTA clicked"));
        card.bindData(icon, in("name", "Demo App"), in("cta", "Install"));
        AppInfoView info = new AppInfoView(activity);
        root.addView(card);
        root.addView(info);

        // The icon box is looked up by the resource name SG_app_icon at runtime, and its first
        // child is taken as the ImageView that gets the icon.
        ViewGroup iconBox = card.findViewById(activity.getResources().getIdentifier("SG_app_icon", "id", activity.getPackageName()));
        final ImageView iconView = (ImageView) iconBox.getChildAt(0);
        // The drawable may arrive only after background loading posts it, so the looper is idled
        // until it is set or 10 s pass; the print covers both outcomes.
        idleUntil(() -> iconView.getDrawable() != null);
        print("icon from " + icon + ": " + (iconView.getDrawable() == null ? "not loaded"
                : iconView.getDrawable().getIntrinsicWidth() + "x" + iconView.getDrawable().getIntrinsicHeight()));
        for (TextView text : texts(card, new ArrayList<>())) {
            print("card text: " + text.getText());
        }
        // Clicks the CTA view directly; CTA clicked is printed only if that click reaches the
        // listener set on the card.
        card.getCtaView().performClick();
        for (TextView text : texts(info, new ArrayList<>())) {
            // Underline is true when the UNDERLINE_TEXT_FLAG bit is set in the paint flags.
            print("info text: " + text.getText() + ", underlined: " + ((text.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0));
        }
    }

    /**
     * Collects TextViews in depth-first order into the passed list and returns that same list;
     * subclasses of TextView count too.
     */
    private static List<TextView> texts(View view, List<TextView> found) {
        if (view instanceof TextView) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
