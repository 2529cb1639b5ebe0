/*
 * Defines a fixed set of string keys as public constants with no behaviour of their own, so other
 * code can share one spelling for each lowercase, underscore-separated name instead of repeating
 * literals.
 */
package com.braralix.sdk.base.mta;

public class PointParamKey {


    /**
     * Each constant is initialised with a literal, which makes it a compile-time constant that
     * Java copies into the classes using it, so changing a value here only takes effect once those
     * classes are recompiled.
     */
    public static final String START = "start";
    public static final String DATA = "data";
    public static final String REQUEST_SCENE_TYPE = "request_scene_type";
    public static final String FEED_PRE_READY_COUNT = "feed_pre_ready_count";
    public static final String FEED_PRE_REQUEST_COUNT = "feed_pre_request_count";
    public static final String VID = "vid";
    public static final String CATEGORY = "category" ;


    public static final String EXPIRE_RELOAD_COUNT = "expire_reload_count";
    public static final String EXPIRE_TIMESTAMP = "expire_timestamp";

    public static final String FAST_PKG = "fast_pkg";

    public static final String IS_MINOR = "is_minor";
    public static final String PERSONALIZED_FILTERS = "personalized_filters";
    public static final String FREQUENCY_CONTROL_LIST = "frequency_control_list";
    /**
     * The leading underscore is part of the key text itself, not just the field name, so code
     * matching this key must include it.
     */
    public static final String _AC_TYPE = "_ac_type";
    public static final String APP_PKG_NAME = "app_pkg_name";
    public static final String TRACE_ID = "trace_id";
    public static final String REQUEST_ID = "request_id";
    public static final String ORIGIN_PRICE = "origin_price";

    public static final String IS_CACHE = "is_cache";


    public static final String CAN_OP = "can_op";
    public static final String CAN_EXPIRE_RELOAD = "can_expire_reload";

    public static final String PLACEMENT_ID = "placement_id" ;
    public static final String STRATEGY_ID = "strategy_id" ;
    public static final String TYPE = "type" ;

    public static final String SECONDS_CLOSE_AD = "seconds_close_ad" ;
    public static final String CLICK_CLOSE_AD = "click_close_ad" ;
    public static final String APK_MD5 = "apk_md5" ;


    public static final String IS_UNPERSONALIZED = "is_unpersonalized" ;
    public static final String ORIGIN_VID = "origin_vid" ;
    public static final String AD_COUNT = "ad_count" ;
    /**
     * Every value in this class is distinct, and new keys should keep it so, or two names would
     * resolve to the same string.
     */
    public static final String ENABLE_SMALL_WINDOW="enable_small_window";
}
