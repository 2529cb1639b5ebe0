/*
 * Connects the SGViva SDK to the host mediation framework. initializeADN copies the host's privacy
 * settings into the shared SGVivaAds instance, builds SGVivaAdOptions from server extras, then
 * starts the SDK and reports through callInitSuccess or callInitFail. During initialization the
 * customController field is captured, and the anonymous SGVivaCustomController reads it on every
 * device-data query, using the SDK default when it is null. castBiddingInfo turns host
 * bidding-result maps into the key set the interstitial adapter hands to SGViva win and loss
 * notifications. The remaining overrides answer host queries directly from the SGVivaAds instance.
 */
package com.renberix.sgviva;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.text.TextUtils;

import com.egrows.sdk.sdk.logger.SGVivaLog;
import com.vivasg.sdk.OnInitializationListener;
import com.vivasg.sdk.OnStartListener;
import com.vivasg.sdk.SGVivaAdBiddingLossReason;
import com.vivasg.sdk.SGVivaAdOptions;
import com.vivasg.sdk.SGVivaAds;
import com.vivasg.sdk.SGVivaCustomController;
import com.renberix.sdk.TBVivaAd;
import com.renberix.sdk.TBVivaAdConfig;
import com.renberix.sdk.TBVivaCustomController;
import com.renberix.sdk.TBVivaError;
import com.renberix.sdk.base.TBVivaBidUtil;
import com.renberix.sdk.base.TBVivaLogUtil;
import com.renberix.sdk.custom.TBVivaCustomAdapterProxy;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SGVivaAdapterProxy extends TBVivaCustomAdapterProxy {

    /**
     * Builds a new map on every call and returns it empty when myBidInfo is null. CURRENCY becomes
     * "USD" only for an exact, case-sensitive "USD". A missing value, "usd" or "EUR" all become
     * "CNY".
     */
    public static Map<String, Object> castBiddingInfo(boolean isWin, Map<String, String> myBidInfo) {

        Map<String, Object> bidInfo = new HashMap<>();

        if (myBidInfo == null) return bidInfo;

        String currency = myBidInfo.get(TBVivaBidUtil.CURRENCY);
        bidInfo.put("CURRENCY", TextUtils.isEmpty(currency) || !currency.equals("USD") ? "CNY" : "USD");

        Object value;
        String key;

        String newPrice = myBidInfo.get(TBVivaBidUtil.WIN_ECPM);

        // On a win, AUCTION_PRICE is stored even when WIN_ECPM is absent, because HashMap accepts
        // a null value. HIGHEST_LOSS_PRICE is then taken from LOSS_ECPM.
        if (isWin) {
            bidInfo.put("AUCTION_PRICE", newPrice);
            value = myBidInfo.get(TBVivaBidUtil.LOSS_ECPM);
            key = "HIGHEST_LOSS_PRICE";
        } else {
            String oldPrice = myBidInfo.get(TBVivaBidUtil.ECPM);
            // ECPM is written first so that WIN_ECPM, when present, overwrites it. If both are
            // absent, the loss map has no AUCTION_PRICE key at all.
            if (oldPrice != null) bidInfo.put("AUCTION_PRICE", oldPrice);
            if (newPrice != null) bidInfo.put("AUCTION_PRICE", newPrice);

            String reason = myBidInfo.get(TBVivaBidUtil.REASON);
            // Host loss-reason strings map to SGViva reason codes. Any empty or unmapped reason
            // keeps the low-price default: "100" gives the timeout code, while "500" or null gives
            // the low-price code.
            final Map<String, Integer> reasons = new HashMap<String, Integer>() {
                {
                    put("100", SGVivaAdBiddingLossReason.LOSS_REASON_RETURN_TIMEOUT.getCode());
                    put("203", SGVivaAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                    put("900", SGVivaAdBiddingLossReason.LOSS_REASON_RETURN_ERROR.getCode());
                }
            };
            int newReason = SGVivaAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode();
            if (!TextUtils.isEmpty(reason)) {
                Integer newReasonV = reasons.get(reason);
                if (newReasonV != null) {
                    newReason = newReasonV;
                }
            }
            bidInfo.put("LOSS_REASON", newReason);

            String adn = myBidInfo.get(TBVivaBidUtil.ADN);

            // Host network IDs are translated into the ID strings SGViva expects.
            final Map<String, String> adns = new HashMap<String, String>() {
                {
                    put("9", "1");
                    put("13", "2");
                    put("16", "3");
                    put("19", "4");
                    put("21", "5");
                    put("1", "6");
                    put("4", "7");
                    put("15", "8");
                }
            };

            // An empty ADN or one missing from the table falls back to "10001". For example, "13"
            // yields "2" and "7" yields "10001".
            if (!TextUtils.isEmpty(adn)) {
                String adnValue = adns.get(adn);
                if (adnValue == null || TextUtils.isEmpty(adnValue)) adnValue = "10001";
                value = adnValue;
            } else {
                value = "10001";
            }
            key = "ADN_ID";
        }

        // A single put writes whichever key/value pair the branch chose: HIGHEST_LOSS_PRICE on a
        // win, ADN_ID on a loss.
        bidInfo.put(key, value);

        return bidInfo;
    }

    /**
     * Set on every initializeADN call and read lazily by the SDK controller callbacks, so those
     * callbacks see the latest value.
     */
    TBVivaCustomController customController;

    @Override
    public void initializeADN(Context context, Map<String, Object> serverExtras) {
        try {
            // Casting a non-String extra throws ClassCastException, which the outer catch reports
            // as an init failure. An empty appId falls back to the host's configured appId, and
            // apiKey is passed as the publisher id.
            String appId = (String) serverExtras.get("appId");
            String publisherId = (String) serverExtras.get("apiKey");

            String configAppId = TBVivaAd.sharedAds().getAppId();
            if (TextUtils.isEmpty(appId)) {
                appId = configAppId;
            }
            SGVivaLog.i("SGVivaAdapterProxy#initializeADN: appId = " + appId);

            SGVivaAds sgVivaAds = SGVivaAds.sharedAds();

            // ############## 初始化SDK ##############
            // ############# SGViva #############
            sgVivaAds.setDebugEnable(TBVivaLogUtil.isEnableLog);
            // SDK 合规隐私设置
            sgVivaAds.setUserAge(TBVivaAd.sharedAds().getUserAge());
            // These privacy values are pushed before init so the SDK starts with them.
            // notifyPrivacyStatusChange later re-syncs only the personalization flag.
            sgVivaAds.setAdult(TBVivaAd.sharedAds().isAdult());
            sgVivaAds.setIsAgeRestrictedUser(TBVivaAd.sharedAds().getAgeRestrictedStatus().getValue());
            sgVivaAds.setUserGDPRConsentStatus(TBVivaAd.sharedAds().getUserGDPRConsentStatus().getValue());
            sgVivaAds.setPersonalizedAdvertisingOn(TBVivaAd.sharedAds().isPersonalizedAdvertisingOn());

            // 自定义设置
            TBVivaAdConfig adConfig = TBVivaAd.sharedAds().getAdConfig();
            // If the host has no ad config, the controller stays null and every SGViva device
            // query uses its own default.
            customController = adConfig == null ? null : adConfig.getCustomController();

            SGVivaAdOptions options = new SGVivaAdOptions(appId, publisherId);
            // Each override defers to the host controller when one exists, otherwise to the SDK
            // base behaviour.
            options.setCustomController(new SGVivaCustomController() {
                @Override
                public boolean isCanUseLocation() {
                    if (customController == null) {
                        return super.isCanUseLocation();
                    }
                    return customController.isCanUseLocation();
                }

                @Override
                public Location getLocation() {
                    if (customController == null) {
                        return super.getLocation();
                    }
                    return customController.getLocation();
                }

                @Override
                public boolean isCanUseAndroidId() {

                    if (customController == null) {
                        return super.isCanUseAndroidId();
                    }
                    return customController.isCanUseAndroidId();
                }

                @Override
                public String getAndroidId() {
                    if (customController == null) {
                        return super.getAndroidId();
                    }
                    return customController.getAndroidId();
                }

                @Override
                public String getDevImei() {
                    if (customController == null) {
                        return super.getDevImei();
                    }
                    return customController.getDevImei();
                }

                @Override
                public List<PackageInfo> getInstallPackageInfoList() {
                    if (customController == null) {
                        return super.getInstallPackageInfoList();
                    }
                    // The SDK's getInstallPackageInfoList is answered by the host's differently
                    // named getInstalledPackages.
                    return customController.getInstalledPackages();
                }

                @Override
                public boolean isCanUseAppList() {
                    if (customController == null) {
                        return super.isCanUseAppList();
                    }
                    return customController.isCanUseAppList();
                }

                @Override
                public boolean isCanUsePhoneState() {
                    if (customController == null) {
                        return super.isCanUsePhoneState();
                    }
                    return customController.isCanUsePhoneState();
                }

                @Override
                public boolean isCanUseOaid() {
                    if (customController == null) {
                        return super.isCanUseOaid();
                    }
                    return customController.isCanUseOaid();
                }

                @Override
                public String getDevOaid() {
                    if (customController == null) {
                        return super.getDevOaid();
                    }
                    return customController.getDevOaid();
                }
            });

            Method startMethod;
            try {
                // getMethod throws when the SDK has no three-argument init, which sends control to
                // the startWithOptions fallback below.
                startMethod = sgVivaAds.getClass().getMethod("init", Context.class, SGVivaAdOptions.class, OnInitializationListener.class);
                TBVivaLogUtil.i("SGVivaAdapterProxy#", "initializeADN: method = " + startMethod.getName());

                callInitBefore(options);

                // The init listener only logs; the host learns the outcome from the start listener
                // that follows.
                sgVivaAds.init(context, options, new OnInitializationListener() {
                    @Override
                    public void onInitializationFail(String error) {
                        TBVivaLogUtil.e("SGVivaAdapterProxy#", "onInitializationFail: error = " + error);
                    }

                    @Override
                    public void onInitializationSuccess() {
                        TBVivaLogUtil.i("SGVivaAdapterProxy#", "onInitializationSuccess");
                    }
                });

                sgVivaAds.start(new OnStartListener() {
                    @Override
                    public void onStartSuccess() {
                        callInitSuccess();
                    }

                    @Override
                    public void onStartFail(String error) {
                        callInitFail(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), error);
                    }
                });

            } catch (Throwable t) {
                // Older SDKs without init(...) fall back to startWithOptions via reflection
                startMethod = sgVivaAds.getClass().getMethod("startWithOptions", Context.class, SGVivaAdOptions.class);
                // This catch is reached by any Throwable in the block above, including one raised
                // inside init or start. If startWithOptions is also missing, that exception
                // reaches the outer catch.
                TBVivaLogUtil.e("SGVivaAdapterProxy#", "initializeADN: method = " + startMethod.getName() + ", error = " + t.getMessage());

                startMethod.invoke(sgVivaAds, context, options);

                // Success is reported as soon as the reflective call returns, since this path has
                // no completion callback.
                callInitSuccess();
            }

        } catch (Throwable t) {
            // Every failure that escapes the inner handling, including a bad cast of extras, is
            // reported as ERROR_AD_ADAPTER_LOAD with the Throwable's message.
            TBVivaLogUtil.e("SGVivaAdapterProxy#", "initializeADN: error = " + t.getMessage());
            callInitFail(TBVivaError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), t.getMessage());
        }
    }

    @Override
    public Map<String, String> getBiddingToken(Context context, Map<String, Object> local, Map<String, Object> serverExtras) {
        // Ignores all three arguments and returns only the SDK version and the token read from the
        // shared instance.
        SGVivaLog.i("SGVivaAdapterProxy#getBiddingToken");

        Map<String, String> result = new HashMap<>();
        // SDK 版本号
        String sdkVersion = SGVivaAds.getVersion();
        result.put("sdkVersion", sdkVersion);
        // SDK Token
        String sdkToken = SGVivaAds.sharedAds().getSDKToken();
        result.put("sdkToken", sdkToken);
        return result;
    }

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 2;
    }

    @Override
    public void notifyPrivacyStatusChange() {
        SGVivaLog.i("SGVivaAdapterProxy#notifyPrivacyStatusChange");
        try {
            SGVivaAds ads = SGVivaAds.sharedAds();
            boolean sdkIsOn = ads.isPersonalizedAdvertisingOn();
            boolean hostIsOn = TBVivaAd.sharedAds().isPersonalizedAdvertisingOn();

            // Writes to the SDK only when its personalization flag differs from the host's.
            if (sdkIsOn == hostIsOn) {
                return;
            }

            ads.setPersonalizedAdvertisingOn(hostIsOn);
        } catch (Exception e) {
            // Failures are logged and swallowed, so a privacy change never throws back into the
            // host.
            SGVivaLog.i("SGVivaAdapterProxy#notifyPrivacyStatusChange: error = " + e.getMessage());
        }
    }

    @Override
    public String getNetworkSdkVersion() {
        return SGVivaAds.getVersion();
    }

    @Override
    public int getAdapterSdkVersion() {
        return 39000;
    }
}
