// Stand-in for the TT ad SDK (outside code, not served by any registry): a plain ad network with
// no real ads. Every call is answered and logged, and results come on the main looper.
package com.vkyb.kv.kvnepo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.pangle.activity.GenerateProxyActivity;

import java.util.UUID;

/**
 * A reward video, valid for 30 minutes after it loaded. Shown, it opens a proxy activity, which
 * plays it as described at Screen; when that activity is destroyed the ad closes.
 */
public class TTRdVideoObject extends TTAdObject {
    public static final long VALID_MILLIS = 30 * 60 * 1000L;
    /** How long a video plays before it completes, unless it is skipped. */
    public static final long VIDEO_MILLIS = 15 * 1000L;

    private final long expirationTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
    private RdVrInteractionListener listener;
    private RdVrInteractionListener playAgainListener;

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
        super(slot);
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
     * Hears the second video that the screen's Play again control plays.
     */
    public void setRewardPlayAgainInteractionListener(RdVrInteractionListener listener) {
        Log.i(TTVfNative.TAG, "setRewardPlayAgainInteractionListener");
        this.playAgainListener = listener;
    }

    public void showRdVideoVr(Activity activity) {
        Log.i(TTVfNative.TAG, "showRdVideoVr " + slot.getCodeId());
        if (SystemClock.elapsedRealtime() >= expirationTimestamp) {
            TTVfNative.MAIN.post(listener::onVideoError);
            return;
        }
        activity.getApplication().registerActivityLifecycleCallbacks(new Screen(activity.getApplication()));
        activity.startActivity(new Intent(activity, GenerateProxyActivity.class));
    }

    /**
     * The ad's screen, laid in the proxy activity when it is created: the video, a tap on which is
     * a click; Skip while it plays; and once its reward has arrived, Play again, which plays a
     * second video through the play-again listener. Each video completes and rewards after
     * VIDEO_MILLIS unless skipped.
     */
    private class Screen implements Application.ActivityLifecycleCallbacks {
        private final Application application;
        private final Runnable completion = this::complete;
        private Activity proxy;
        private RdVrInteractionListener playing;
        private TextView skip;
        private TextView playAgain;

        Screen(Application application) {
            this.application = application;
        }

        @Override
        public void onActivityCreated(Activity created, Bundle savedInstanceState) {
            if (proxy != null || !(created instanceof GenerateProxyActivity)) {
                return;
            }
            proxy = created;
            LinearLayout root = new LinearLayout(created);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.BLACK);
            TextView video = text(created, "TT reward video " + slot.getCodeId());
            video.setGravity(Gravity.CENTER);
            video.setBackgroundColor(Color.rgb(0x80, 0x20, 0x20));
            video.setOnClickListener(v -> {
                playing.onVideoBarClick();
                downloadIfAppAd();
            });
            root.addView(video, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            skip = text(created, "Skip");
            skip.setOnClickListener(v -> skip());
            root.addView(skip);
            playAgain = text(created, "Play again");
            playAgain.setOnClickListener(v -> play(playAgainListener));
            root.addView(playAgain);
            created.setContentView(root);
            play(listener);
        }

        private TextView text(Context context, String value) {
            TextView view = new TextView(context);
            view.setText(value);
            view.setTextColor(Color.WHITE);
            view.setPadding(24, 24, 24, 24);
            return view;
        }

        private void play(RdVrInteractionListener next) {
            playing = next;
            playAgain.setVisibility(View.GONE);
            skip.setVisibility(View.VISIBLE);
            playing.onShow();
            TTVfNative.MAIN.postDelayed(completion, VIDEO_MILLIS);
        }

        private void skip() {
            TTVfNative.MAIN.removeCallbacks(completion);
            skip.setVisibility(View.GONE);
            playing.onSkippedVideo();
        }

        private void complete() {
            skip.setVisibility(View.GONE);
            playing.onVideoComplete();
            playing.onRdVerify(true, 0, "", 0, "");
            Bundle reward = new Bundle();
            reward.putBoolean("reward_extra_key_is_server_verify", false);
            reward.putInt("reward_extra_key_error_code", 0);
            reward.putString("reward_extra_key_error_msg", "");
            reward.putString("transId", UUID.randomUUID().toString());
            playing.onRewardArrived(true, 0, reward);
            if (playing == listener && playAgainListener != null) {
                playAgain.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onActivityDestroyed(Activity destroyed) {
            if (destroyed != proxy) {
                return;
            }
            TTVfNative.MAIN.removeCallbacks(completion);
            application.unregisterActivityLifecycleCallbacks(this);
            if (playing != listener) {
                playing.onClose();
            }
            listener.onClose();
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
    }
}
