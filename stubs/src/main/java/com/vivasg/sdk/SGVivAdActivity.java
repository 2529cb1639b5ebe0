// Stand-in for the SGViva ad SDK (outside code, not served by any registry): a plain ad network
// with no real ads. Every call is answered and logged, and results come on the main looper.
package com.vivasg.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The screen of a full-screen ad: one view with the ad's title; a tap on it is the ad's click,
 * closing the screen closes the ad.
 */
public class SGVivAdActivity extends Activity {
    private SGVivFullScreenAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = SGVivFullScreenAd.pending;
        SGVivFullScreenAd.pending = null;
        if (ad == null) {
            finish();
            return;
        }
        TextView view = new TextView(this);
        view.setText(ad.getTitle());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x20, 0x40, 0x80));
        view.setOnClickListener(v -> ad.onClicked());
        setContentView(view);
        ad.opened();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null) {
            ad.onClosed();
        }
    }
}
