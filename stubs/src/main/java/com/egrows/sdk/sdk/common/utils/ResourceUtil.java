// Stand-in for the SGViva SDK's resource lookup (outside code, not served by any registry): finds
// a resource id by its name in the app's own package.
package com.egrows.sdk.sdk.common.utils;

import android.content.Context;

public class ResourceUtil {

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
