// Stand-in for the TT ad SDK (outside code, not served by any registry): a plain ad network with
// no real ads. Every call is answered and logged, and results come on the main looper.
package com.vkyb.kv.kvnepo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.bytedance.pangle.activity.GenerateProxyActivity;

import java.util.UUID;

/**
 * A reward video, valid for 30 minutes after it loaded. Shown, it opens a proxy activity; when
 * that activity is created it plays show, complete and the reward, and when it is destroyed the
 * ad closes.
 */
public class TTRdVideoObject extends TTAdObject {
    public static final long VALID_MILLIS = 30 * 60 * 1000L;

    private final VfSlot slot;
    private final long expirationTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
    private RdVrInteractionListener listener;

    public interface RdVrInteractionListener {
        void onShow();

        void onVideoBarClick();

        void onClose();

        void onVideoComplete();

        void onVideoError();

        void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMessage);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle rewardBundle);

        void onSkippedVideo();
    }

    TTRdVideoObject(VfSlot slot) {
        this.slot = slot;
    }

    /**
     * On the SystemClock.elapsedRealtime clock.
     */
    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }

    public void setRdVrInteractionListener(RdVrInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The stand-in never offers to play again, so this listener is kept unused.
     */
    public void setRewardPlayAgainInteractionListener(RdVrInteractionListener listener) {
        Log.i(TTVfNative.TAG, "setRewardPlayAgainInteractionListener");
    }

    public void showRdVideoVr(Activity activity) {
        Log.i(TTVfNative.TAG, "showRdVideoVr " + slot.getCodeId());
        if (SystemClock.elapsedRealtime() >= expirationTimestamp) {
            TTVfNative.MAIN.post(listener::onVideoError);
            return;
        }
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private Activity proxy;

            @Override
            public void onActivityCreated(Activity created, Bundle savedInstanceState) {
                if (proxy == null && created instanceof GenerateProxyActivity) {
                    proxy = created;
                    listener.onShow();
                    listener.onVideoComplete();
                    Bundle reward = new Bundle();
                    reward.putBoolean("reward_extra_key_is_server_verify", false);
                    reward.putInt("reward_extra_key_error_code", 0);
                    reward.putString("reward_extra_key_error_msg", "");
                    reward.putString("transId", UUID.randomUUID().toString());
                    listener.onRewardArrived(true, 0, reward);
                }
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == proxy) {
                    application.unregisterActivityLifecycleCallbacks(this);
                    listener.onClose();
                }
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
        activity.startActivity(new Intent(activity, GenerateProxyActivity.class));
    }
}
