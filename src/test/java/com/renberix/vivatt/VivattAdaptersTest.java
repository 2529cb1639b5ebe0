/*
 * Drives the TT adapters end to end under Robolectric through AdTestHost. Reward video plays in a
 * started activity, and its playback is advanced by idling the main looper for
 * TTRdVideoObject.VIDEO_MILLIS. Interstitials play in a dialog, and a host-side lifecycle
 * forwarder shows the order of close against the proxy activity's destruction. Assertions compare
 * the connector events the host records. Reward events carry a 36-character id, or null for a
 * replay reward.
 */
package com.renberix.vivatt;

import static com.renberix.AdTestHost.idle;
import static com.renberix.AdTestHost.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.renberix.AdTestHost;
import com.vkyb.kv.kvnepo.TTRdVideoObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VivattAdaptersTest {
    private AdTestHost host;

    @Before
    public void setUp() {
        host = new AdTestHost().start(new VivattAdapterProxy(), "app-1");
    }

    @Test
    public void startFailsWithoutAppId() {
        assertEquals(Arrays.asList("initSuccess"), host.initEvents);
        // An empty app id makes start report initFail.
        assertEquals(Arrays.asList("initFail"), new AdTestHost().start(new VivattAdapterProxy(), "").initEvents);
    }

    @Test
    public void rewardVideoRewardsWithTheBundleDataAndExpires() throws Exception {
        // -1 loads without bidding, so success follows ready.
        VivattRewardVideoAdapter adapter = host.load(new VivattRewardVideoAdapter(), -1);
        assertTrue(adapter.isReady());
        host.show(adapter);
        ActivityController<?> screen = host.openStartedActivity();
        watchVideo();
        screen.pause().stop().destroy();
        assertEquals(Arrays.asList("ready", "success", "show", "end"), host.events.subList(0, 4));
        // The reward event appends an id that is matched only by shape: 36 characters of hex
        // digits and dashes.
        assertTrue(host.events.get(4).matches("reward:true:[0-9a-f-]{36}"));
        assertEquals("close", host.events.get(5));
        assertEquals(6, host.events.size());

        // Reloading makes the ad ready again. After 30 minutes of shadow clock it reports not
        // ready, so a loaded ad expires within that time.
        host.load(adapter, host.strategy);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
        assertFalse(adapter.isReady());
    }

    private static void watchVideo() {
        // Idles the main looper for one video length, so the scheduled completion runs and end and
        // reward are reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TTRdVideoObject.VIDEO_MILLIS));
    }

    @Test
    public void rewardScreenReportsClickSkipAndThePlayAgainReward() throws Exception {
        VivattRewardVideoAdapter adapter = host.load(new VivattRewardVideoAdapter(), -1);
        host.show(adapter);
        ActivityController<?> screen = host.openStartedActivity();
        View root = screen.get().findViewById(android.R.id.content);
        viewWithText(root, "TT reward video").performClick();
        // A click and a skip before the video ends give click and skip, with no end or reward.
        viewWithText(root, "Skip").performClick();
        watchVideo();
        screen.pause().stop().destroy();
        assertEquals(Arrays.asList("ready", "success", "show", "click", "skip", "close"), host.events);

        host.events.clear();
        // load returns the adapter, so it can be shown directly.
        host.show(host.load(adapter, host.strategy));
        screen = host.openStartedActivity();
        watchVideo();
        // Play again starts a second show after the first end, and its reward comes with a null
        // id.
        viewWithText(screen.get().findViewById(android.R.id.content), "Play again").performClick();
        watchVideo();
        screen.pause().stop().destroy();
        List<String> events = host.events;
        assertEquals(Arrays.asList("ready", "success", "show", "end"), events.subList(0, 4));
        assertTrue(events.get(4).matches("reward:true:[0-9a-f-]{36}"));
        assertEquals(Arrays.asList("show", "end", "reward:true:null", "close"), events.subList(5, events.size()));
    }

    @Test
    public void emptyCodeIdEndsInOnError() {
        host.options.put("placementId", "");
        host.load(new VivattRewardVideoAdapter(), -1);
        // The empty code id reaches the SDK, whose onError code 40006 becomes the load failure.
        assertEquals(Arrays.asList("fail:40006"), host.events);
    }

    @Test
    public void autoCloseReportsTheCloseWhenTheProxyActivityIsDestroyed() throws Exception {
        // With auto close "1" the close is reported before the activity is destroyed. With "0" it
        // waits until the adapter hears onDestroy.
        assertEquals(Arrays.asList("close", "destroyed"), closeOrder("1"));
        assertEquals(Arrays.asList("destroyed", "close"), closeOrder("0"));
    }

    /** Shows with the host forwarding its activity lifecycle; the order of the close and the proxy's destruction. */
    private List<String> closeOrder(String autoClose) throws Exception {
        host.events.clear();
        host.options.put("auto_close_callback", autoClose);
        final VivattRewardVideoAdapter adapter = host.load(new VivattRewardVideoAdapter(), -1);
        Application app = RuntimeEnvironment.getApplication();
        // Forwards every activity's create and destroy to the adapter. "destroyed" is logged after
        // onDestroy returns, so a close sent from onDestroy lands first.
        Application.ActivityLifecycleCallbacks forwarder = new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { adapter.onCreate(a); }
            public void onActivityDestroyed(Activity a) { adapter.onDestroy(a); host.events.add("destroyed"); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        };
        app.registerActivityLifecycleCallbacks(forwarder);
        host.show(adapter);
        host.openStartedActivity().pause().stop().destroy();
        // Unregistering keeps this forwarder from reaching adapters in later calls.
        app.unregisterActivityLifecycleCallbacks(forwarder);
        List<String> events = host.events;
        // Only the last two events matter: close and destroyed, in whichever order they came.
        return events.subList(events.size() - 2, events.size());
    }

    @Test
    public void interstitialRendersShowsClicksAndCloses() {
        host.options.put("ratio", "16:9");
        VivattInterstitialAdapter adapter = host.load(new VivattInterstitialAdapter(), -1);
        host.show(adapter);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // "TT ad" is the rendered interstitial view inside the dialog.
        viewWithText(dialog.getWindow().getDecorView(), "TT ad").performClick();
        // Dismissing the dialog gives close once the main looper runs.
        dialog.dismiss();
        idle();
        assertEquals(Arrays.asList("ready", "success", "show", "click", "close"), host.events);
    }

    @Test
    public void appDownloadInterstitialReportsOneDownloadClickPerShow() {
        host.options.put("placementId", "pl-app");
        host.show(host.load(new VivattInterstitialAdapter(), -1));
        View ad = viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "TT ad");
        // The first click also reports clickDownload; the second, after idle, reports only click.
        ad.performClick();
        idle();
        ad.performClick();
        idle();
        assertEquals(Arrays.asList("ready", "success", "show", "click", "clickDownload", "click"), host.events);
    }

    @Test
    public void interstitialSizeFollowsTheRatioWithASquareFallback() {
        assertEquals("528x300", renderedSize("16:9"));
        assertEquals("300x528", renderedSize("9:16"));
        // A ratio not written as w:h falls back to a 300 by 300 square, while 16:9 and 9:16 give
        // 528 by 300 and its transpose.
        assertEquals("300x300", renderedSize("16-9"));
    }

    private String renderedSize(String ratio) {
        host.options.put("ratio", ratio);
        host.show(host.load(new VivattInterstitialAdapter(), -1));
        View view = viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "TT ad");
        // The size is read from the ad view's layout params, not its measured size.
        return view.getLayoutParams().width + "x" + view.getLayoutParams().height;
    }
}
