// Stand-in for the SGViva ad SDK (outside code, not served by any registry): a plain ad network
// with no real ads. Every call is answered and logged, and results come on the main looper.
package com.vivasg.sdk;

public enum SGVivaAdBiddingLossReason {
    LOSS_REASON_LOW_PRICE(1),
    LOSS_REASON_RETURN_TIMEOUT(2),
    LOSS_REASON_RETURN_ERROR(3);

    private final int code;

    SGVivaAdBiddingLossReason(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
