/*
 * Drives each SGViva adapter end to end under Robolectric through AdTestHost. Each test starts
 * with the host's privacy settings and controller, loads by placement and options, and shows. It
 * then acts on the rendered views, dialog or full-screen activity and compares the connector
 * events the host records, in order. Showing an ad again after it has already shown or failed
 * yields playError. Global TBVivaAd state is reset before each test because it outlives a single
 * test.
 */
package com.renberix.sgviva;

import static com.renberix.AdTestHost.idle;
import static com.renberix.AdTestHost.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renberix.AdTestHost;
import com.renberix.sdk.TBVivaAd;
import com.renberix.sdk.TBVivaAdConfig;
import com.renberix.sdk.TBVivaCustomController;
import com.renberix.sdk.natives.TBVivaNativeData;
import com.vivasg.sdk.SGVivaAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SGVivaAdaptersTest {
    private AdTestHost host;

    @Before
    public void setUp() {
        // TBVivaAd.sharedAds() is process-wide, so switching personalization off or setting a
        // config in one test would leak into the next without this reset.
        TBVivaAd.sharedAds().setPersonalizedAdvertisingOn(true);
        TBVivaAd.sharedAds().setAdConfig(null);
        host = new AdTestHost().start(new SGVivaAdapterProxy(), "app-1");
    }

    @Test
    public void startAppliesHostPrivacyAndControllerToTokenAndFailsWithoutAppId() {
        TBVivaAd.sharedAds().setPersonalizedAdvertisingOn(false);
        // Android id use is refused here, so the token below carries the OAID but no android id.
        TBVivaAd.sharedAds().setAdConfig(new TBVivaAdConfig(new TBVivaCustomController() {
            @Override
            public boolean isCanUseAndroidId() {
                return false;
            }

            @Override
            public String getAndroidId() {
                return "aid-1";
            }

            @Override
            public String getDevOaid() {
                return "oa-1";
            }
        }));
        SGVivaAdapterProxy proxy = new SGVivaAdapterProxy();
        AdTestHost started = new AdTestHost().start(proxy, "app-2");
        assertEquals(Arrays.asList("initSuccess"), started.initEvents);
        // The token is built from the app id, the controller's OAID and the host's personalization
        // flag, which is off at this point.
        assertEquals("appId=app-2;oaid=oa-1;personalized=false", proxy.getBiddingToken(null, null, null).get("sdkToken"));

        TBVivaAd.sharedAds().setPersonalizedAdvertisingOn(true);
        // The notification copies the host's flag, now on, to the SGVivaAds singleton.
        proxy.notifyPrivacyStatusChange();
        assertTrue(SGVivaAds.sharedAds().isPersonalizedAdvertisingOn());

        // An empty app id reports initFail instead of starting.
        assertEquals(Arrays.asList("initFail"), new AdTestHost().start(new SGVivaAdapterProxy(), "").initEvents);
    }

    @Test
    public void rewardVideoBidsPlaysRewardsAndCloses() throws Exception {
        host.options.put("bidFloor", 150);
        // Loaded with 1, so the bidding path reports the 150 floor as price in place of success.
        SGVivaRewardAdAdapter adapter = host.load(new SGVivaRewardAdAdapter(), 1);
        assertTrue(adapter.isReady());
        host.show(adapter);
        // The started activity is the full-screen ad. Its content view's first child is the
        // clickable ad, and destroying the activity produces close.
        ActivityController<?> screen = host.openStartedActivity();
        ((android.view.ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0).performClick();
        screen.pause().stop().destroy();
        assertEquals(Arrays.asList("price:150", "ready", "show", "end", "reward:true", "click", "close"), host.events);
    }

    @Test
    public void emptyPlacementEndsInTheNetworksLoadError() {
        // An empty placement is passed on to the network, whose own error 1002 comes back as the
        // load failure.
        host.options.put("placementId", "");
        SGVivaRewardAdAdapter adapter = host.load(new SGVivaRewardAdAdapter(), -1);
        assertEquals(Arrays.asList("fail:1002"), host.events);
        // Showing after a failed load reports playError rather than opening anything.
        host.show(adapter);
        assertEquals(Arrays.asList("fail:1002", "playError"), host.events);
    }

    @Test
    public void interstitialPlaysThroughItsLoaderAndRefusesOtherSubTypes() throws Exception {
        // Subtype 6 plays, while 3 below is refused at load with 40001.
        host.options.put("subType", "6");
        SGVivaInterstitialAdapter adapter = host.load(new SGVivaInterstitialAdapter(), -1);
        host.show(adapter);
        ActivityController<?> screen = host.openStartedActivity();
        ((android.view.ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0).performClick();
        screen.pause().stop().destroy();
        assertEquals(Arrays.asList("ready", "success", "show", "end", "click", "close"), host.events);

        host.events.clear();
        host.options.put("subType", "3");
        host.load(new SGVivaInterstitialAdapter(), -1);
        assertEquals(Arrays.asList("fail:40001"), host.events);
    }

    @Test
    public void nativeBannerRendersShowsClicksAndClosesItself() {
        // The width goes in the request options, not the placement options, and ends up in the
        // banner's layout params.
        host.requestOptions.put("ad_key_width", 600);
        SGVivaNBAdapter adapter = host.load(new SGVivaNBAdapter(), -1);
        View banner = adapter.getBannerView();
        assertEquals(600, banner.getLayoutParams().width);
        host.container.addView(banner);
        // Runs pending main-looper tasks after attaching the banner, before the clicks are made.
        idle();
        viewWithText(banner, "SGViva ad 1").performClick();
        // The close button reports close and detaches the banner itself, as the null parent below
        // checks.
        viewWithText(banner, "×").performClick();
        assertEquals(Arrays.asList("ready", "success", "show", "click", "close"), host.events);
        assertNull(banner.getParent());
    }

    @Test
    public void nativeInterstitialShowsOncePerLoad() {
        SGVivaNIAdapter adapter = host.load(new SGVivaNIAdapter(), -1);
        host.show(adapter);
        // The native interstitial shows as a dialog, found as the latest one Robolectric recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        viewWithText(dialog.getWindow().getDecorView(), "SGViva ad 1").performClick();
        viewWithText(dialog.getWindow().getDecorView(), "Close").performClick();
        // Lets the dismissal finish before the second show, which fails with playError because
        // each load shows once.
        idle();
        host.show(adapter);
        assertEquals(Arrays.asList("ready", "success", "show", "click", "close", "playError"), host.events);
    }

    @Test
    public void appDownloadNativeInterstitialReportsOneDownloadClickPerShow() {
        // With placement "pl-app" the first click also reports clickDownload. The second click
        // after idle reports only click, so the download click counts once per show.
        host.options.put("placementId", "pl-app");
        host.show(host.load(new SGVivaNIAdapter(), -1));
        View ad = viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "SGViva ad 1");
        ad.performClick();
        idle();
        ad.performClick();
        idle();
        assertEquals(Arrays.asList("ready", "success", "show", "click", "clickDownload", "click"), host.events);
    }

    @Test
    public void splashShowsInTheContainerOncePerLoad() {
        SGVivaNSAdapter adapter = host.load(new SGVivaNSAdapter(), -1);
        host.show(adapter);
        // The splash is added to the host container, not a separate window. Skip closes it and
        // leaves the container empty.
        View splash = host.container.getChildAt(0);
        viewWithText(splash, "SGViva ad 1").performClick();
        viewWithText(splash, "Skip").performClick();
        host.show(adapter);
        assertEquals(Arrays.asList("ready", "success", "show", "click", "close", "playError"), host.events);
        assertEquals(0, host.container.getChildCount());
    }

    @Test
    public void nativeAdsReachTheNativeConnectorByIdAndOtherTemplatesFail() {
        // Template 1 loads a list, and nativeReady:2 and nativeSuccess:2 carry its size.
        host.options.put("templateType", "1");
        SGVivaNativeAdAdapter adapter = host.load(new SGVivaNativeAdAdapter(), -1);
        List<TBVivaNativeData> ads = adapter.getNativeAdDataList();
        TBVivaNativeData ad = ads.get(1);
        LinearLayout card = new LinearLayout(host.activity);
        TextView title = new TextView(host.activity);
        title.setText(ad.getTitle());
        card.addView(title);
        host.container.addView(card);
        ad.bindViews(card, Arrays.<View>asList(title));
        idle();
        title.performClick();
        // Native events name the ad by its hashCode, so show and click for ads.get(1) carry that
        // id.
        String id = String.valueOf(ad.hashCode());
        assertEquals(Arrays.asList("nativeReady:2", "nativeSuccess:2", "nativeShow:" + id, "nativeClick:" + id), host.events);
        host.events.clear();
        // Callbacks given a null ad still reach the connector, with id 0.
        adapter.callNativeAdShow(null);
        adapter.callNativeAdLangPageShow(null);
        adapter.callNativeAdClick(null);
        assertEquals(Arrays.asList("nativeShow:0", "langPage:0", "nativeClick:0"), host.events);

        host.events.clear();
        // Template 2 is refused at load with 40001, the same code as an unsupported interstitial
        // subtype.
        host.options.put("templateType", "2");
        host.load(new SGVivaNativeAdAdapter(), -1);
        assertEquals(Arrays.asList("fail:40001"), host.events);
    }
}
