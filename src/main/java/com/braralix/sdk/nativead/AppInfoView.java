/*
 * Inflates an app-information panel from a layout resource looked up by name and underlines its
 * six text entries: name, version, developer, privacy, permissions and product statement. Each
 * entry is found by its resource ID name and passed to setProperties.
 */
package com.braralix.sdk.nativead;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.egrows.sdk.sdk.common.utils.ResourceUtil;

public class AppInfoView extends RelativeLayout {

    public AppInfoView(Context context) {
        super(context);

        inflate(context, getLayoutId(), this);

        TextView appInfoName = findViewById(ResourceUtil.getId(context, "SG_app_info_name"));
        TextView appInfoVer = findViewById(ResourceUtil.getId(context, "SG_app_info_ver"));
        TextView appInfoDev = findViewById(ResourceUtil.getId(context, "SG_app_info_dev"));
        TextView appInfoPrivacy = findViewById(ResourceUtil.getId(context, "SG_app_info_privacy"));
        TextView appInfoPermissions = findViewById(ResourceUtil.getId(context, "SG_app_info_permissions"));
        TextView appInfoStatement = findViewById(ResourceUtil.getId(context, "SG_app_info_product"));

        setProperties(appInfoVer);
        setProperties(appInfoName);
        setProperties(appInfoDev);
        setProperties(appInfoPrivacy);
        setProperties(appInfoPermissions);
        setProperties(appInfoStatement);
    }

    public void bindAppInfo(String appName, String appDesc) {

    }

    private int getLayoutId() {
        return ResourceUtil.getLayoutId(getContext(), "sgviva_app_info_layout");
    }

    /**
     * setFlags replaces the whole flag set, which also clears anti-aliasing, so setAntiAlias must
     * come after it to turn that back on. A null view, meaning the ID is absent from the layout,
     * is skipped.
     */
    private void setProperties(TextView view){
        if ( view == null ) {
            return;
        }
        TextPaint tp = view.getPaint();
        tp.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tp.setAntiAlias(true);
    }

}
