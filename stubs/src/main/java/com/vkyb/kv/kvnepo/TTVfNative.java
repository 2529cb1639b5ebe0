// Stand-in for the TT ad SDK (outside code, not served by any registry): a plain ad network with
// no real ads. Every call is answered and logged, and results come on the main looper.
package com.vkyb.kv.kvnepo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's ad loader, started for one app id.
 */
public class TTVfNative {
    static final String TAG = "TTSDK";
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    public static final int ERROR_NO_CODE_ID = 40006;

    private final Context context;

    public interface NtExpressVfListener {
        void onError(int code, String msg);

        void onNtExpressVnLoad(List<TTNtExpressObject> ads);
    }

    public interface RdVideoVfListener {
        void onError(int code, String msg);

        void onRdVideoVrLoad(TTRdVideoObject ad);

        void onRdVideoCached();

        void onRdVideoCached(TTRdVideoObject ad);
    }

    /**
     * @throws IllegalArgumentException for an empty app id
     */
    public TTVfNative(Context context, String appId) {
        Log.i(TAG, "start appId=" + appId);
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId is empty");
        }
        this.context = context.getApplicationContext();
    }

    public void loadNtExpressVn(final VfSlot slot, final NtExpressVfListener listener) {
        Log.i(TAG, "loadNtExpressVn " + slot);
        MAIN.post(() -> {
            if (TextUtils.isEmpty(slot.getCodeId())) {
                listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                return;
            }
            List<TTNtExpressObject> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                ads.add(new TTNtExpressObject(context, slot));
            }
            listener.onNtExpressVnLoad(ads);
        });
    }

    public void loadRdVideoVr(final VfSlot slot, final RdVideoVfListener listener) {
        Log.i(TAG, "loadRdVideoVr " + slot);
        MAIN.post(() -> {
            if (TextUtils.isEmpty(slot.getCodeId())) {
                listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                return;
            }
            final TTRdVideoObject ad = new TTRdVideoObject(slot);
            listener.onRdVideoVrLoad(ad);
            MAIN.post(() -> {
                listener.onRdVideoCached();
                listener.onRdVideoCached(ad);
            });
        });
    }
}
