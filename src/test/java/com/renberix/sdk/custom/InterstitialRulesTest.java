/*
 * Checks the SGViva interstitial adapter's forwarding rules through the events AdTestHost records.
 * A bidding load reports a price instead of success and ignores a late failure. Load failures and
 * closes pass once per load until a reload rearms them. A video reward fires once, on click or
 * around the close depending on the strategy's reward type.
 */
package com.renberix.sdk.custom;

import static org.junit.Assert.assertEquals;

import com.renberix.AdTestHost;
import com.renberix.sdk.base.TBVivaAdapterError;
import com.renberix.sgviva.SGVivaAdapterProxy;
import com.renberix.sgviva.SGVivaInterstitialAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InterstitialRulesTest {
    private AdTestHost host;

    @Before
    public void setUp() {
        host = new AdTestHost().start(new SGVivaAdapterProxy(), "app-1");
        // Subtype 6 is one SGVivaInterstitialAdapter accepts; SGVivaAdaptersTest shows subtype 3
        // failing with 40001.
        host.options.put("subType", "6");
    }

    @Test
    public void biddingLoadKeepsSuccessAndFailureFromTheConnector() {
        host.options.put("bidFloor", 80);
        SGVivaInterstitialAdapter adapter = host.load(new SGVivaInterstitialAdapter(), 1);
        // This failure comes after the bid result and is swallowed, so the events end at ready.
        adapter.callLoadFail(new TBVivaAdapterError(1, "late"));
        assertEquals(Arrays.asList("price:80", "ready"), host.events);
    }

    @Test
    public void failureAndCloseReachTheConnectorOncePerLoad() {
        SGVivaInterstitialAdapter adapter = host.load(new SGVivaInterstitialAdapter(), -1);
        host.events.clear();
        adapter.callLoadFail(new TBVivaAdapterError(1, "a"));
        adapter.callLoadFail(new TBVivaAdapterError(2, "b"));
        adapter.callVideoAdClosed();
        adapter.callVideoAdClosed();
        // Reloading with the same strategy rearms the one-shot forwarding, so failure 3 gets
        // through.
        host.load(adapter, host.strategy);
        adapter.callLoadFail(new TBVivaAdapterError(3, "c"));
        assertEquals(Arrays.asList("fail:1", "close", "ready", "success", "fail:3"), host.events);
    }

    @Test
    public void videoRewardsOnceOnClickForType2AndOnCloseForType1() {
        SGVivaInterstitialAdapter adapter = host.load(new SGVivaInterstitialAdapter(), -1);
        // These are set after loading yet are honoured by the later callbacks, so the adapter
        // reads them when the events fire.
        host.strategy.mediaType = 1;
        host.strategy.rewardType = 2;
        host.events.clear();
        adapter.callVideoAdClick();
        adapter.callVideoAdClick();
        adapter.callVideoAdClosed();
        assertEquals(Arrays.asList("click", "reward:true", "click", "close"), host.events);

        host.strategy.rewardType = 1;
        host.load(adapter, host.strategy);
        host.events.clear();
        adapter.callVideoAdClick();
        adapter.callVideoAdClosed();
        assertEquals(Arrays.asList("click", "reward:true", "close"), host.events);
    }
}
