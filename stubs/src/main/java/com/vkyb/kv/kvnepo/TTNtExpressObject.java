// Stand-in for the TT ad SDK (outside code, not served by any registry): a plain ad network with
// no real ads. Every call is answered and logged, and results come on the main looper.
package com.vkyb.kv.kvnepo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


/**
 * An express interstitial: render builds its view at the slot's size; shown in a dialog, a tap
 * on the view is a click and dismissing the dialog closes it. It opens a landing page, or, for
 * an app-download ad, downloads the app.
 */
public class TTNtExpressObject extends TTAdObject {
    public static final int INTERACTION_TYPE_BROWSER = 2;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
    public static final int ERROR_RENDER_SIZE = 40007;

    private final Context context;
    private NtInteractionListener listener;
    private TextView expressView;
    private Dialog dialog;

    public interface NtInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onDismiss();

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNtExpressObject(Context context, VfSlot slot) {
        super(slot);
        this.context = context;
    }

    public void setExpressInteractionListener(NtInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return isAppAd() ? INTERACTION_TYPE_DOWNLOAD : INTERACTION_TYPE_BROWSER;
    }

    public void render() {
        final float width = slot.getExpressWidth();
        final float height = slot.getExpressHeight();
        Log.i(TTVfNative.TAG, "render " + (int) width + "x" + (int) height);
        if (width <= 0 || height <= 0) {
            TTVfNative.MAIN.post(() -> listener.onRenderFail(null, "express size is not set", ERROR_RENDER_SIZE));
            return;
        }
        expressView = new TextView(context);
        expressView.setText("TT ad " + slot.getCodeId());
        expressView.setGravity(Gravity.CENTER);
        expressView.setTextColor(Color.WHITE);
        expressView.setBackgroundColor(Color.rgb(0x80, 0x20, 0x20));
        expressView.setLayoutParams(new ViewGroup.LayoutParams((int) width, (int) height));
        expressView.setOnClickListener(v -> {
            listener.onClicked(v, getInteractionType());
            downloadIfAppAd();
        });
        TTVfNative.MAIN.post(() -> listener.onRenderSuccess(expressView, width, height));
    }

    public void showInteractionExpressAd(Activity activity) {
        Log.i(TTVfNative.TAG, "showInteractionExpressAd");
        if (expressView == null) {
            return;
        }
        dialog = new Dialog(activity);
        dialog.setContentView(expressView, expressView.getLayoutParams());
        dialog.setOnShowListener(d -> listener.onShow(expressView, getInteractionType()));
        dialog.setOnDismissListener(d -> listener.onDismiss());
        dialog.show();
    }

    public void destroy() {
        Log.i(TTVfNative.TAG, "destroy express ad");
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
