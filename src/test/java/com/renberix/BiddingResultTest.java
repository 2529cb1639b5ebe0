/*
 * Checks how bid outcomes travel from the host's info maps to the two networks. TBVivaBidUtil
 * first trims the host map for the outcome and can pick a channel's own entry. Each proxy's
 * castBiddingInfo then renames keys and translates reason and bidder codes, with fallbacks.
 * Finally the adapters' notifyBiddingResult hands the result to the loaded ad, which the tests
 * observe through ShadowLog lines. Maps are built with info, and log lines are matched by
 * substring with logged.
 */
package com.renberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renberix.sdk.base.TBVivaBidUtil;
import com.renberix.sgviva.SGVivaAdapterProxy;
import com.renberix.sgviva.SGVivaRewardAdAdapter;
import com.renberix.vivatt.VivattAdapterProxy;
import com.renberix.vivatt.VivattInterstitialAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BiddingResultTest {

    /**
     * Pairs alternate key then value. An odd count throws ArrayIndexOutOfBoundsException on the
     * last key, a non-String key throws ClassCastException, and a repeated key keeps its later
     * value.
     */
    private static Map<String, Object> info(Object... keysAndValues) {
        Map<String, Object> info = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            info.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return info;
    }

    /**
     * Substring match over every Robolectric log item under the tag, so the whole expected text,
     * entry order included, must appear within one message.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void sgvivaLossReachesTheAdMappedWithTheChannelsOwnInfo() {
        AdTestHost host = new AdTestHost().start(new SGVivaAdapterProxy(), "app-1");
        SGVivaRewardAdAdapter adapter = host.load(new SGVivaRewardAdAdapter(), -1);
        // ECPM 70 is passed beside WIN_ECPM 90 and the expected AUCTION_PRICE is 90, so on a loss
        // the winning price is reported. The expected line holds none of the raw ADN values 13 or
        // 16 or the reason "100", but translated codes (ADN_ID 3, LOSS_REASON 2), and CURRENCY
        // falls back to CNY since none is given.
        adapter.notifyBiddingResult(false, "90", info(TBVivaBidUtil.WIN_ECPM, 90, TBVivaBidUtil.ECPM, 70, TBVivaBidUtil.REASON, "100",
                TBVivaBidUtil.ADN, "13", TBVivaBidUtil.CHANNEL_BID_INFO, Collections.singletonMap("7", info(TBVivaBidUtil.ADN, "16"))));
        assertTrue(logged("SGVivaSDK", "sendLossNotificationWithInfo {CURRENCY=CNY, ADN_ID=3, AUCTION_PRICE=90, LOSS_REASON=2}"));
    }

    @Test
    public void ttWinAndLossReachTheAdMapped() {
        AdTestHost host = new AdTestHost().start(new VivattAdapterProxy(), "app-1");
        VivattInterstitialAdapter adapter = host.load(new VivattInterstitialAdapter(), -1);
        // WIN_ECPM arrives as the string "95" and is logged as 95.0, so the TT path parses it to a
        // double, and a win carries only the price.
        adapter.notifyBiddingResult(true, "95", info(TBVivaBidUtil.WIN_ECPM, "95"));
        // Reason "900" is expected as reason=3, while ADN "9" reaches winBidder unchanged.
        adapter.notifyBiddingResult(false, "90", info(TBVivaBidUtil.WIN_ECPM, "90", TBVivaBidUtil.REASON, "900", TBVivaBidUtil.ADN, "9"));
        assertTrue(logged("TTSDK", "win 95.0"));
        assertTrue(logged("TTSDK", "loss 90.0 reason=3 winBidder=9"));
    }

    @Test
    public void sgvivaCastFallsBackForCurrencyReasonAndAdn() {
        // Lower-case "usd" comes out as CNY while upper-case "USD" below is kept. With no reason
        // or ADN, a loss still gets LOSS_REASON 1 and ADN_ID "10001".
        Map<String, Object> loss = SGVivaAdapterProxy.castBiddingInfo(false, Collections.singletonMap(TBVivaBidUtil.CURRENCY, "usd"));
        assertEquals(info("CURRENCY", "CNY", "LOSS_REASON", 1, "ADN_ID", "10001"), loss);
        Map<String, String> unlisted = new HashMap<>();
        unlisted.put(TBVivaBidUtil.CURRENCY, "USD");
        unlisted.put(TBVivaBidUtil.ECPM, "5");
        unlisted.put(TBVivaBidUtil.REASON, "500");
        unlisted.put(TBVivaBidUtil.ADN, "99");
        // Reason "500" and ADN "99" take the same fallbacks as when absent, and with no WIN_ECPM
        // the AUCTION_PRICE comes from ECPM. LOSS_REASON is the Integer 1 but ADN_ID the String
        // "10001", and map equality compares those types.
        assertEquals(info("CURRENCY", "USD", "AUCTION_PRICE", "5", "LOSS_REASON", 1, "ADN_ID", "10001"), SGVivaAdapterProxy.castBiddingInfo(false, unlisted));
        unlisted.put(TBVivaBidUtil.WIN_ECPM, "8");
        unlisted.put(TBVivaBidUtil.LOSS_ECPM, "6");
        // On a win the price prefers WIN_ECPM "8" over ECPM "5" and LOSS_ECPM becomes
        // HIGHEST_LOSS_PRICE. Reason and ADN are dropped even though present.
        assertEquals(info("CURRENCY", "USD", "AUCTION_PRICE", "8", "HIGHEST_LOSS_PRICE", "6"), SGVivaAdapterProxy.castBiddingInfo(true, unlisted));
        // A null info gives an empty map, not null.
        assertEquals(Collections.emptyMap(), SGVivaAdapterProxy.castBiddingInfo(true, null));
    }

    @Test
    public void ttCastFallsBackForReasonAndBidder() {
        // TT loss fallbacks are strings: lossReason "1" and winBidder "other" when neither reason
        // nor ADN is given.
        assertEquals(info("auctionPrice", "5", "lossReason", "1", "winBidder", "other"), VivattAdapterProxy.castBiddingInfo(false, info(TBVivaBidUtil.ECPM, "5")));
        // A win sends only auctionBidToWin, and the ADN "4" is dropped.
        assertEquals(info("auctionBidToWin", "8"), VivattAdapterProxy.castBiddingInfo(true, info(TBVivaBidUtil.WIN_ECPM, "8", TBVivaBidUtil.ADN, "4")));
    }

    @Test
    public void hostInfoIsKeptPerOutcomeAndChannelInfoOnlyWhenGiven() {
        Map<String, Object> host = info(TBVivaBidUtil.WIN_ECPM, 9, TBVivaBidUtil.LOSS_ECPM, 7, TBVivaBidUtil.ADN, "13");
        // The integers 9 and 7 come back as strings, and the ADN is left out for a win.
        Map<String, Object> win = TBVivaBidUtil.getBidInfoToOut(true, host);
        assertEquals(info(TBVivaBidUtil.WIN_ECPM, "9", TBVivaBidUtil.LOSS_ECPM, "7"), win);
        // Null host info gives null here, unlike SGVivaAdapterProxy.castBiddingInfo, which gives
        // an empty map.
        assertEquals(null, TBVivaBidUtil.getBidInfoToOut(true, null));
        // Without CHANNEL_BID_INFO there is no channel result, so a caller keeps win.
        assertEquals(null, TBVivaBidUtil.getBidInfoWithChannel(7, true, host, win));
        host.put(TBVivaBidUtil.CHANNEL_BID_INFO, Collections.singletonMap("8", info(TBVivaBidUtil.WIN_ECPM, 11)));
        // The channel map is keyed by the channel id as a string, and key "8" does not answer
        // channel 7.
        assertEquals(null, TBVivaBidUtil.getBidInfoWithChannel(7, true, host, win));
        // For channel 8 the entry's WIN_ECPM 11 replaces 9, while LOSS_ECPM 7 is carried over from
        // win, again as strings.
        assertEquals(info(TBVivaBidUtil.WIN_ECPM, "11", TBVivaBidUtil.LOSS_ECPM, "7"), TBVivaBidUtil.getBidInfoWithChannel(8, true, host, win));
    }
}
