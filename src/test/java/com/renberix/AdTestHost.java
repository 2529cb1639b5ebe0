package com.renberix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.renberix.sdk.TBVivaAd;
import com.renberix.sdk.TBVivaAdRequest;
import com.renberix.sdk.base.TBVivaAdConnector;
import com.renberix.sdk.base.TBVivaAdNativeConnector;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sdk.custom.TBVivaAdBaseAdapter;
import com.renberix.sdk.custom.TBVivaCustomAdapterProxy;
import com.renberix.sdk.natives.TBVivaNativeData;
import com.renberix.sdk.strategy.AdStrategy;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's part in the tests: starts a network, hands an adapter its strategy, request and this
 * connector, and records every connector call as a short event string.
 */
public class AdTestHost implements TBVivaAdConnector, TBVivaAdNativeConnector {
    /**
     * Entries follow call order. Codes and ids are appended after a colon, as in "fail:" plus the
     * error code or "nativeShow:" plus the id.
     */
    public final List<String> events = new ArrayList<>();
    public final List<String> initEvents = new ArrayList<>();
    /**
     * A fully set-up activity that hosts the container and any dialog an ad opens. It is passed to
     * every load and show.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final FrameLayout container = new FrameLayout(activity);
    /**
     * Strategy options for each AdStrategy built by load(adapter, biddingType). They start with
     * placementId "pl-1", and tests can add keys before loading.
     */
    public final Map<String, Object> options = new HashMap<>();
    public final Map<String, Object> requestOptions = new HashMap<>();
    public AdStrategy strategy;

    public AdTestHost() {
        // The container becomes the content view, so ad views added to it are attached to a
        // window.
        activity.setContentView(container);
        options.put("placementId", "pl-1");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the network with the given app id, recording the init result. */
    public AdTestHost start(TBVivaCustomAdapterProxy proxy, String appId) {
        // The app id is set globally first because start passes an empty serverExtras map, so a
        // proxy that falls back to the shared id, as VivattAdapterProxy does, initializes with
        // this one.
        TBVivaAd.sharedAds().setAppId(appId);
        proxy.setInitListener(new TBVivaCustomAdapterProxy.InitListener() {
            @Override
            public void onInitBefore(Object o) {
            }

            @Override
            public void onInitSuccess() {
                initEvents.add("initSuccess");
            }

            @Override
            public void onInitFail(int code, String message) {
                initEvents.add("initFail");
            }
        });
        proxy.initializeADN(RuntimeEnvironment.getApplication(), new HashMap<>());
        idle();
        return this;
    }

    public <T extends TBVivaAdBaseAdapter> T load(T adapter, int biddingType) {
        // The strategy is rebuilt on every call from the current options, so option changes take
        // effect on the next load. Example: load(adapter, 1) gives placement "pl-1", unit
        // "unit-1", bidding type 1 and fill type 1.
        strategy = new AdStrategy((String) options.get("placementId"), "unit-1", 7, options);
        strategy.biddingType = biddingType;
        strategy.fillType = 1;
        return load(adapter, strategy);
    }

    public <T extends TBVivaAdBaseAdapter> T load(T adapter, AdStrategy strategy) {
        // The stored strategy is reused by show, so show acts on the strategy of the most recent
        // load.
        this.strategy = strategy;
        TBVivaAdRequest request = new TBVivaAdRequest(requestOptions, 2);
        // The adapter gets its strategy, both connectors and the request before loadCustomAd, so
        // callbacks made during the load already find this host.
        adapter.updateAdStrategy(strategy);
        adapter.setConnector(this);
        adapter.setNativeConnector(this);
        adapter.setAdRequest(request);
        adapter.loadCustomAd(activity, container, request, strategy);
        idle();
        return adapter;
    }

    public void show(TBVivaAdBaseAdapter adapter) {
        adapter.showCustomAd(activity, container, strategy);
        idle();
    }

    /** Opens the activity that the ad asked for, as the system would. */
    public ActivityController<? extends Activity> openStartedActivity() throws ClassNotFoundException {
        // Takes the next start intent recorded for the application. That intent must name its
        // component explicitly, because the activity class is loaded from that name.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** The first view under root that shows this text. */
    public static android.view.View viewWithText(android.view.View root, String text) {
        ArrayList<android.view.View> found = new ArrayList<>();
        // Matches views by their displayed text and keeps traversal order. The first match is
        // returned, or null when nothing matches.
        root.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    private void add(String event) {
        events.add(event);
    }

    public void adapterDidLoadAdReady(TBVivaAdBaseAdapter a, AdStrategy s) { add("ready"); }
    public void adapterDidLoadAdSuccessAd(TBVivaAdBaseAdapter a, AdStrategy s) { add("success"); }
    public void adapterDidFailToLoadAd(TBVivaAdBaseAdapter a, AdStrategy s, TBVivaAdapterError e) { add("fail:" + e.getErrorCode()); }
    public void adapterDidLoadBiddingPriceSuccess(TBVivaAdBaseAdapter a, AdStrategy s, String price) { add("price:" + price); }
    public void adapterDidStartPlayingAd(TBVivaAdBaseAdapter a, AdStrategy s) { add("show"); }
    public void adapterDidFailToPlayingAd(TBVivaAdBaseAdapter a, AdStrategy s, TBVivaAdapterError e) { add("playError"); }
    public void adapterDidPlayEndAd(TBVivaAdBaseAdapter a, AdStrategy s) { add("end"); }
    public void adapterDidAdClick(TBVivaAdBaseAdapter a, AdStrategy s) { add("click"); }
    public void adapterDidAdClickDownload(TBVivaAdBaseAdapter a, AdStrategy s) { add("clickDownload"); }
    public void adapterDidSkipAd(TBVivaAdBaseAdapter a, AdStrategy s) { add("skip"); }
    public void adapterDidRewardAd(TBVivaAdBaseAdapter a, AdStrategy s, boolean rewarded) { add("reward:" + rewarded); }
    /**
     * The overload with data appends its "transId" entry, as in "reward:true:" plus that id, so
     * the data map must not be null.
     */
    public void adapterDidRewardAd(TBVivaAdBaseAdapter a, AdStrategy s, boolean rewarded, Map<String, Object> data) { add("reward:" + rewarded + ":" + data.get("transId")); }
    public void adapterDidCloseAd(TBVivaAdBaseAdapter a, AdStrategy s) { add("close"); }
    public void adapterDidLoadNativeAdReady(TBVivaAdBaseAdapter a, AdStrategy s, List<TBVivaNativeData> list) { add("nativeReady:" + list.size()); }
    public void adapterDidLoadNativeAdSuccessAd(TBVivaAdBaseAdapter a, AdStrategy s, List<TBVivaNativeData> list) { add("nativeSuccess:" + list.size()); }
    /**
     * These overloads take an extra id and record native events with that id, kept apart from the
     * plain "show" and "click" events.
     */
    public void adapterDidStartPlayingAd(TBVivaAdBaseAdapter a, AdStrategy s, String id) { add("nativeShow:" + id); }
    public void adapterDidShowLangPageAd(TBVivaAdBaseAdapter a, AdStrategy s, String id) { add("langPage:" + id); }
    public void adapterDidAdClick(TBVivaAdBaseAdapter a, AdStrategy s, String id) { add("nativeClick:" + id); }
}
