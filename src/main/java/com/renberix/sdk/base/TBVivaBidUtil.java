/*
 * Turns the host's auction-result map into maps of String values that keep only the keys that
 * apply to a win or to a loss. getBidInfoToOut does this for the general info.
 * getBidInfoWithChannel looks up the nested map for one channel, filters it the same way and lays
 * it over the general result. parseInt reads a whole number given either as a Number or as text.
 */
package com.renberix.sdk.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers for the auction result that the host hands to notifyBiddingResult.
 * <p>
 * The host's info map uses the key constants below, with values of any type. It may also hold,
 * under {@link #CHANNEL_BID_INFO}, a map from a channel id (as a String) to the info that this
 * channel gets instead of the general one.
 */
public class TBVivaBidUtil {
    public static final String CURRENCY = "currency";
    /** The price that won the auction. */
    public static final String WIN_ECPM = "winEcpm";
    /** The highest price that lost the auction. */
    public static final String LOSS_ECPM = "lossEcpm";
    /** This adapter's own price. */
    public static final String ECPM = "ecpm";
    /** Why this adapter lost, as the host's reason code. */
    public static final String REASON = "reason";
    /** The host's id of the network that won. */
    public static final String ADN = "adn";
    public static final String CHANNEL_BID_INFO = "channelBidInfo";

    /**
     * A win passes on the currency, the winning price and the best losing price; a loss passes on
     * the currency, the winning price, its own price, the reason and the winning network, but
     * never lossEcpm.
     */
    private static final String[] WIN_KEYS = {CURRENCY, WIN_ECPM, LOSS_ECPM};
    private static final String[] LOSS_KEYS = {CURRENCY, WIN_ECPM, ECPM, REASON, ADN};

    /**
     * @throws NumberFormatException when the value is not a whole number
     */
    public static int parseInt(Object value) {
        // A Number is cut to its whole part, so 12.9 gives 12.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        // Text is trimmed first, so " 42 " gives 42; a null value becomes the text "null" and
        // throws NumberFormatException.
        return Integer.parseInt(String.valueOf(value).trim());
    }

    /**
     * The host's auction info as Strings under the keys that apply to a win or to a loss; null
     * when the host gave none.
     */
    public static Map<String, Object> getBidInfoToOut(boolean isWin, Map<String, Object> bidInfo) {
        if (bidInfo == null) {
            return null;
        }
        Map<String, Object> out = new HashMap<>();
        // Keys that are missing or mapped to null are skipped, so a map without any of these keys
        // gives an empty map, not null.
        for (String key : isWin ? WIN_KEYS : LOSS_KEYS) {
            Object value = bidInfo.get(key);
            if (value != null) {
                out.put(key, String.valueOf(value));
            }
        }
        return out;
    }

    /**
     * The auction info that the host gave for this channel, laid over the general one; null when
     * it gave none for the channel.
     */
    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> getBidInfoWithChannel(int channelId, boolean isWin, Map<String, Object> localInfo, Map<String, ?> bidInfoToOut) {
        // Null here means the host gave no channel info; a CHANNEL_BID_INFO value that is not a
        // Map counts the same.
        if (localInfo == null || !(localInfo.get(CHANNEL_BID_INFO) instanceof Map)) {
            return null;
        }
        // The channel id is looked up as its String form, so for channel 7 the key "7" matches and
        // an Integer key 7 does not.
        Object channelInfo = ((Map<String, Object>) localInfo.get(CHANNEL_BID_INFO)).get(String.valueOf(channelId));
        if (!(channelInfo instanceof Map)) {
            return null;
        }
        // A copy of the general map is made, so the caller's map never changes.
        Map<String, Object> result = bidInfoToOut == null ? new HashMap<>() : new HashMap<>(bidInfoToOut);
        // The channel values overwrite general ones under the same key: a general winEcpm "10"
        // with a channel winEcpm 12 gives "12". Because channelInfo is non-null here,
        // getBidInfoToOut never returns null.
        result.putAll(getBidInfoToOut(isWin, (Map<String, Object>) channelInfo));
        return (Map<String, V>) result;
    }
}
