/*
 * Robolectric tests of the SDK's native ad views. The first checks that AppCardView shows its name
 * and call-to-action texts, loads its icon from a file URI, and routes CTA clicks to the card's
 * own click listener. The second checks that every AppInfoView text is non-empty and drawn
 * underlined and anti-aliased. Views are found by resource id name through the activity's
 * resources.
 */
package com.braralix.sdk.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braralix.sdk.SdkCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class NativeAdViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Resolves the id by name at run time through getIdentifier, so the test depends on resource
     * names rather than generated id constants.
     */
    private <T extends android.view.View> T find(ViewGroup root, String id) {
        return root.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    @Test
    public void appCardViewShowsItsTextsLoadsTheIconAndRoutesCtaClicks() throws Exception {
        // A real 64×48 PNG in a temporary file gives the loaded icon known dimensions to assert
        // on.
        File file = File.createTempFile("icon", ".png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        SdkCore.init(activity);
        AppCardView card = new AppCardView(activity);
        AtomicBoolean clicked = new AtomicBoolean();
        card.setOnClickListener(v -> clicked.set(true));
        card.bindData(file.toURI().toString(), "Star Farm", "Install");

        // The icon's ImageView is the first child of the SG_app_icon group, not the group itself.
        ImageView icon = (ImageView) this.<ViewGroup>find(card, "SG_app_icon").getChildAt(0);
        // The icon loads asynchronously. The loop polls for up to 10 s and idles the main looper
        // each round so posted results are delivered, and on timeout the assertions below fail on
        // a null drawable.
        long deadline = System.currentTimeMillis() + 10_000;
        while (icon.getDrawable() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Intrinsic dimensions of 64×48 show that the drawable really came from the written file.
        assertEquals(64, icon.getDrawable().getIntrinsicWidth());
        assertEquals(48, icon.getDrawable().getIntrinsicHeight());
        assertEquals("Star Farm", this.<TextView>find(card, "SG_app_name").getText().toString());
        assertEquals("Install", ((TextView) card.getCtaView()).getText().toString());
        // The click is performed on the CTA view, yet it must reach the listener set on the card.
        card.getCtaView().performClick();
        assertTrue(clicked.get());
    }

    @Test
    public void appInfoViewUnderlinesEveryTextAndKeepsAntiAliasing() {
        AppInfoView info = new AppInfoView(activity);
        for (String id : new String[]{"SG_app_info_name", "SG_app_info_ver", "SG_app_info_dev", "SG_app_info_privacy", "SG_app_info_permissions", "SG_app_info_product"}) {
            TextView view = find(info, id);
            assertTrue(id, view.getText().length() > 0);
            // The flags must equal exactly UNDERLINE_TEXT_FLAG|ANTI_ALIAS_FLAG, so any other paint
            // flag on a view fails the test, and the id is the failure message.
            assertEquals(id, Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG, view.getPaintFlags());
        }
    }
}
