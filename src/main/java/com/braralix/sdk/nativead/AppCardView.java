/*
 * Shows an app card with an icon, an app name and a call-to-action text, built from a layout
 * resource looked up by name. The constructor inflates the layout, finds the two text views and
 * adds a code-created icon view to the icon container. bindData fills all three later, and click
 * listeners go only to the call-to-action view.
 */
package com.braralix.sdk.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.egrows.sdk.sdk.common.utils.ImageManager;
import com.egrows.sdk.sdk.common.utils.ResourceUtil;
import com.braralix.sdk.SdkCore;
import com.braralix.sdk.base.views.CircleImageView;

public class AppCardView extends RelativeLayout {

    private final TextView name;
    private final TextView cta;
    private final CircleImageView icon;

    public AppCardView(Context context) {
        super(context);
        inflate(context, getLayoutId(), this);
        name = findViewById(ResourceUtil.getId(getContext(), "SG_app_name"));
        cta = findViewById(ResourceUtil.getId(getContext(), "SG_app_cta"));
        ViewGroup container = findViewById( ResourceUtil.getId( getContext(), "SG_app_icon" ) );
        icon = new CircleImageView( context );
        icon.setCircle( false );
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView( icon, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int getLayoutId() {
        return ResourceUtil.getLayoutId(getContext(), "sgviva_app_layout");
    }

    /**
     * The icon parameter is the image source passed to ImageManager, and it shadows the field,
     * hence this.icon below. Both texts are set even when SdkCore has no context; in that case
     * only the image load is skipped.
     */
    public void bindData(String icon, String appName, String appDesc) {
        name.setText(appName);
        cta.setText(appDesc);
        Context context = SdkCore.getContext();
        if ( context == null )
            return;
        ImageManager.with(context).load(icon).into(this.icon);
    }

    public View getCtaView(){
        return cta;
    }

    /**
     * Only the call-to-action view receives the listener, so taps elsewhere on the card do not
     * trigger it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        cta.setOnClickListener(l);
    }
}
